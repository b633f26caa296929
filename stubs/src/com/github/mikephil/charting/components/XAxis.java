// Stand-in for MPAndroidChart's XAxis (outside library, not served here): CombinedChart draws its labels under the
// bars in its text size and colour when it is enabled; position, label spacing and grid lines are kept only.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
    private XAxisPosition position = XAxisPosition.BOTTOM;
    private int spaceBetweenLabels = 4;
    private boolean drawGridLines = true;

    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setSpaceBetweenLabels(int spaceCharacters) {
        spaceBetweenLabels = spaceCharacters;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }
}
