// A small stand-in for VerticalTabLayout (q.rorbin.verticaltablayout), written from the app's callers.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/** A tab that shows its title centred, in the checked or the normal colour. */
public class QTabView extends TabView {
    private final TextView titleView;
    private TabTitle title = new TabTitle.Builder().build();
    private boolean checked;

    public QTabView(Context context) {
        super(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, padding, 0, padding);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setClickable(true);
        applyTitle();
    }

    @Override
    public QTabView setTitle(TabTitle title) {
        if (title != null) {
            this.title = title;
        }
        applyTitle();
        return this;
    }

    @Override
    public TabTitle getTitle() {
        return title;
    }

    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
        applyTitle();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    private void applyTitle() {
        titleView.setText(title.getContent());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, title.getTitleTextSize());
        titleView.setTextColor(checked ? title.getColorSelected() : title.getColorNormal());
    }
}
