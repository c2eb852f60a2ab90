/* Stand-in for RePlugin's host configuration, under the obfuscated names the app's code writes. */
package e2;

public class i {
    private boolean verifySign;

    public i x(boolean value) {
        verifySign = value;
        return this;
    }
}
