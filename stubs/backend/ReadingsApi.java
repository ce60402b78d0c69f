/*
 * Stand-in backend (see StubServer): the routes of one part of the API.
 */
package backend;

final class ReadingsApi {

    static void register(StubServer server) {
    }
}
