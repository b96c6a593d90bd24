// A small stand-in for VerticalTabLayout (q.rorbin.verticaltablayout), written from the app's callers.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.widget.FrameLayout;

/** The base of the tab views a {@link q.rorbin.verticaltablayout.VerticalTabLayout} holds. */
public abstract class TabView extends FrameLayout implements ITabView {

    public TabView(Context context) {
        super(context);
    }

    @Override
    public abstract TabView setTitle(TabTitle title);
}
