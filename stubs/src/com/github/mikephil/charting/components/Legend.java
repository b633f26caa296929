// Stand-in for MPAndroidChart's Legend (outside library, not served here): its settings are kept, it is not drawn.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
