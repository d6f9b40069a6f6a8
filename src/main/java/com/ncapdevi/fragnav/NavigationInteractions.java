/*
 * The chrome a screen asks for, read by NavController.setInteractions each time the screen comes
 * to the front. A null answer hides that component. By default a screen has a plain toolbar and
 * nothing else; the bottom bar still shows on root screens, as NavController decides. Kept in
 * Java so that screens may override hasToolbar as nullable or not.
 */
package com.ncapdevi.fragnav;

public interface NavigationInteractions {

    default ToolbarOptions hasToolbar() {
        return new ToolbarOptions();
    }

    default TabLayoutOptions hasTabLayout() {
        return null;
    }

    default BottomBarOptions hasBottomBar() {
        return null;
    }

    default FABOptions hasFAB() {
        return null;
    }
}
