/*
 * Stand-in backend (see StubServer): the routes of one part of the API.
 */
package backend;

final class PushApi {

    static void register(StubServer server) {
    }
}
