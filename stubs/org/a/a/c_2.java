// Stand-in for the obfuscated charset detector: hands the work to juniversalchardet.
package org.a.a;

import org.mozilla.universalchardet.CharsetListener;
import org.mozilla.universalchardet.UniversalDetector;

public class c_2 extends UniversalDetector {
    public c_2(CharsetListener listener) {
        super(listener);
    }

    /** Whether the detector has made up its mind. */
    public boolean a() {
        return isDone();
    }

    public void a(byte[] data, int offset, int length) {
        handleData(data, offset, length);
    }

    /** The charset found, or null. */
    public String b() {
        return getDetectedCharset();
    }

    /** Tells the detector that the data has ended. */
    public void c() {
        dataEnd();
    }

    public void d() {
        reset();
    }
}
