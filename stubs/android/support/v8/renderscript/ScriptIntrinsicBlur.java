// Stand-in for ScriptIntrinsicBlur of the support renderscript library (not served): a box blur in plain Java.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
    public float radius = 5;
    public Allocation input;

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    /** Nothing to free: the pixels live on the Java heap. */
    public void destroy() {
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /** Blurs the input into out, across the rows and then down the columns. */
    public void forEach(Allocation out) {
        int r = Math.round(radius);
        int[] rows = new int[input.pixels.length];
        blurRows(input.pixels, rows, input.width, input.height, r);
        blurRows(rows, out.pixels, input.height, input.width, r);
    }

    /** Averages each pixel with r neighbours on each side in its row, edges repeated, and writes the result transposed. */
    public static void blurRows(int[] in, int[] out, int width, int height, int r) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, red = 0, green = 0, blue = 0;
                for (int k = -r; k <= r; k++) {
                    int p = in[y * width + Math.min(width - 1, Math.max(0, x + k))];
                    a += p >>> 24;
                    red += (p >> 16) & 0xFF;
                    green += (p >> 8) & 0xFF;
                    blue += p & 0xFF;
                }
                int n = 2 * r + 1;
                out[x * height + y] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | blue / n;
            }
        }
    }
}
