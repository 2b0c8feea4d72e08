// Stand-in for Element of the support renderscript library (not served): the pixel kind, always 8-bit ARGB here.
package android.support.v8.renderscript;

public class Element {
    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
