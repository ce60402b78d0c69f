/*
 * Stand-in backend (see StubServer): the numerology arithmetic that the readings share —
 * Pythagorean letter values, digit sums reduced to one digit, and the numbers of a date of birth.
 */
package backend;

final class Numbers {

    private Numbers() {
    }

    /** Pythagorean value of a letter: A, J, S = 1 ... I, R = 9; anything else 0. */
    static int letterValue(char c) {
        char u = Character.toUpperCase(c);
        return u >= 'A' && u <= 'Z' ? (u - 'A') % 9 + 1 : 0;
    }

    /** Sum of the letter values and digits of a text, not yet reduced. */
    static int total(String text) {
        int sum = 0;
        for (char c : text == null ? new char[0] : text.toCharArray()) {
            sum += Character.isDigit(c) ? c - '0' : letterValue(c);
        }
        return sum;
    }

    /** Reduces a number to one digit by adding its digits (0 stays 0). */
    static int reduce(int n) {
        n = Math.abs(n);
        while (n > 9) {
            int s = 0;
            for (; n > 0; n /= 10) s += n % 10;
            n = s;
        }
        return n;
    }

    /** The name number (or that of any text: a brand, a vehicle, an e-mail). */
    static int of(String text) {
        return reduce(total(text));
    }

    /** year, month, day of a date written yyyy-MM-dd, or dd-MM-yyyy / dd/MM/yyyy. */
    static int[] date(String text) {
        String[] p = text.trim().split("[-/]");
        int a = Integer.parseInt(p[0]), b = Integer.parseInt(p[1]), c = Integer.parseInt(p[2].substring(0, Math.min(4, p[2].length())));
        return p[0].length() == 4 ? new int[]{a, b, c} : new int[]{c, b, a};
    }

    /** Psychic (birth day) number. */
    static int psychic(String dateOfBirth) {
        return reduce(date(dateOfBirth)[2]);
    }

    /** Destiny (life path) number: every digit of the date of birth. */
    static int destiny(String dateOfBirth) {
        int[] d = date(dateOfBirth);
        return reduce(reduce(d[0]) + reduce(d[1]) + reduce(d[2]));
    }

    /** Personal year number for a calendar year. */
    static int personalYear(String dateOfBirth, int year) {
        int[] d = date(dateOfBirth);
        return reduce(reduce(d[1]) + reduce(d[2]) + reduce(year));
    }

    /** Personal month number for a month (1-12) of a calendar year. */
    static int personalMonth(String dateOfBirth, int year, int month) {
        return reduce(personalYear(dateOfBirth, year) + month);
    }

    /** Personal day number for a day of a month. */
    static int personalDay(String dateOfBirth, int year, int month, int day) {
        return reduce(personalMonth(dateOfBirth, year, month) + reduce(day));
    }
}
