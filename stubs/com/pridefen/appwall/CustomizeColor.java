// Stand-in for the PrideFen app wall's CustomizeColor: the wall's theme colour.
package com.pridefen.appwall;

public class CustomizeColor {
    private int mainThemeColor;

    public void setMainThemeColor(int color) {
        mainThemeColor = color;
    }
}
