// Stand-in for Kotlin's Unit under the obfuscated name the code uses (the result of the player's
// callbacks, always null there).
package kotlin;

public final class h1 {

    private h1() {
    }
}
