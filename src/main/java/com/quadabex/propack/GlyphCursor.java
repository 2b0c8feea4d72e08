/*
 * Tracks a change from previousChar to a new current character. setCurrentChar picks a path of
 * characters from a glyph table, or builds a direct one, and stores its start index, end index and
 * direction. drawCharAt then indexes into that path, and updateWidth refreshes the widths when the
 * measurer's answer changes.
 */
package com.quadabex.propack;

import android.graphics.Canvas;
import android.graphics.Paint;

public class GlyphCursor {
    public final CharacterList[] glyphTables;
    public final DrawMetrics measurer;

    public int direction;
    public float measuredWidth;
    public char[] pathChars;
    public int fromIndex;
    public int toIndex;
    public char previousChar = 0;
    public char currentChar = 0;

    public float startOffset;
    public float previousOffset;
    public float accumulatedOffset;

    public float endOffset;
    public int offsetIndex;
    public float currentWidth;
    public float previousWidth;
    public float displayWidth;

    public GlyphCursor(CharacterList[] glyphTables, DrawMetrics measurer) {
        this.glyphTables = glyphTables;
        this.measurer = measurer;
    }

    /**
     * Draws the single path character at charIndex at x 0 and baseline y. It returns false without
     * drawing when the index is out of range.
     */
    public final boolean drawCharAt(Canvas canvas, Paint textPaint, char[] pathChars, int charIndex, float y) {
        if (charIndex >= 0 && charIndex < pathChars.length) {
            canvas.drawText(pathChars, charIndex, 1, 0, y, textPaint);
            return true;
        } else {

            return false;
        }
    }

    public void setCurrentChar(char currentChar) {
        this.currentChar = currentChar;
        previousWidth = measuredWidth;
        this.currentWidth = measurer.getCharWidth(currentChar);
        // displayWidth is the wider of the old and new widths, so either character fits.
        displayWidth = Math.max(previousWidth, currentWidth);
        pathChars = null;
        int i = 0;
        // Every table is scanned with no early exit, so when several tables hold both characters
        // the last match wins.
        while (i < glyphTables.length) {
            CharacterList.CharacterIndices characterIndices;
            CharacterList list = glyphTables[i];
            char previousChar = this.previousChar;
            char nextChar = this.currentChar;
            int startIndex = list.indexOf(previousChar);
            int endIndex = list.indexOf(nextChar);
            if (startIndex < 0 || endIndex < 0) {
                characterIndices = null;
            } else {
                // The wrap check is skipped when either character is 0, so a path to or from 0
                // never wraps.
                if (previousChar != 0 && nextChar != 0) {
                    // Wrap around the list when that is the shorter way
                    if (endIndex < startIndex) {
                        // Example: cycleLength 10, startIndex 8, endIndex 1. Going back costs 7,
                        // but wrapping forward costs 10-8+1=3, so endIndex becomes 11 and the path
                        // runs 8 to 11.
                        if (list.cycleLength - startIndex + endIndex < startIndex - endIndex) {
                            endIndex += list.cycleLength;
                        }
                    } else if (startIndex < endIndex) {
                        if (list.cycleLength - endIndex + startIndex < endIndex - startIndex) {
                            startIndex += list.cycleLength;
                        }
                    }
                }
                characterIndices = list.new CharacterIndices(startIndex, endIndex);
            }
            if (characterIndices != null) {
                pathChars = this.glyphTables[i].characters;
                fromIndex = characterIndices.startIndex;
                toIndex = characterIndices.endIndex;
            }
            i++;
        }
        // When no table holds both characters, the path is direct: one element if they are equal,
        // otherwise the old character followed by the new one.
        if (pathChars == null) {
            char fromChar = this.previousChar;
            char toChar = this.currentChar;
            if (fromChar == toChar) {
                pathChars = new char[]{fromChar};
                fromIndex = 0;
                toIndex = 0;
            } else {
                pathChars = new char[]{fromChar, toChar};
                fromIndex = 0;
                toIndex = 1;
            }
        }
        direction = toIndex >= fromIndex ? 1 : -1;
        // The offset gathered so far moves into previousOffset, and the new path starts its own
        // count at zero.
        previousOffset = accumulatedOffset;
        accumulatedOffset = 0;
    }

    public final void updateWidth() {
        float nextWidth = measurer.getCharWidth(currentChar);
        // Widths change only if measuredWidth still equals currentWidth and the measurer now
        // reports a different width for currentChar.
        if (measuredWidth == currentWidth && currentWidth != nextWidth) {
            currentWidth = nextWidth;
            measuredWidth = nextWidth;
            displayWidth = nextWidth;
        }
    }
}
