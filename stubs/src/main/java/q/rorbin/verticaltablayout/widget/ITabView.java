// A small stand-in for VerticalTabLayout (q.rorbin.verticaltablayout), written from the app's callers.
package q.rorbin.verticaltablayout.widget;

import android.graphics.Color;

/** A tab of a {@link q.rorbin.verticaltablayout.VerticalTabLayout}: a title that shows whether it is checked. */
public interface ITabView {

    ITabView setTitle(TabTitle title);

    TabTitle getTitle();

    void setChecked(boolean checked);

    boolean isChecked();

    /** A tab's text, its text size in sp, and its colours when checked and when not. */
    class TabTitle {
        private final String content;
        private final int colorSelected;
        private final int colorNormal;
        private final int textSize;

        private TabTitle(Builder builder) {
            this.content = builder.content;
            this.colorSelected = builder.colorSelected;
            this.colorNormal = builder.colorNormal;
            this.textSize = builder.textSize;
        }

        public String getContent() {
            return content;
        }

        public int getColorSelected() {
            return colorSelected;
        }

        public int getColorNormal() {
            return colorNormal;
        }

        public int getTitleTextSize() {
            return textSize;
        }

        public static class Builder {
            private String content = "";
            private int colorSelected = Color.BLACK;
            private int colorNormal = Color.GRAY;
            private int textSize = 16;

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public Builder setTextColor(int colorSelected, int colorNormal) {
                this.colorSelected = colorSelected;
                this.colorNormal = colorNormal;
                return this;
            }

            /** Text size in sp. */
            public Builder setTextSize(int sp) {
                this.textSize = sp;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }
}
