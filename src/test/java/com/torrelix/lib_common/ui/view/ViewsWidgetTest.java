/*
 * Robolectric tests that draw, measure and touch custom views the way their screens use them.
 * Native graphics mode makes the pixels read from bitmaps real drawing output. The layout helper
 * gives each view an exact size at the origin, and the calls list records listener callbacks in
 * order.
 */
package com.torrelix.lib_common.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torbetra.gogolift.customView.LeftCornerCutView;
import com.torrelix.common.stretchview.StretchRecyclerView;
import com.torrelix.common.utils.DensityUtils;
import com.torrelix.lib_common.R;
import com.torrelix.lib_common.ui.view.customView.BigChangeTitle;
import com.torrelix.lib_common.ui.view.customView.FallView;
import com.torrelix.lib_common.ui.view.customView.LoginDragableBar;
import com.torrelix.lib_common.ui.view.customView.LoginMoveDrawable;
import com.torrelix.lib_common.ui.view.customView.MySideRecyclerView;
import com.torrelix.lib_common.ui.view.customView.flowlayout.FlowLayout;
import com.torrelix.lib_common.ui.view.customView.flowlayout.TagAdapter;
import com.torrelix.lib_common.ui.view.customView.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Custom views drawn, measured and touched as their screens use them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsWidgetTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();

    /**
     * Measures with EXACTLY specs and lays out at (0,0), so the view's size is exactly w by h.
     */
    private static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    @Test
    public void textViewWidget_showsItsAttributes_withReadableDefaults() {
        // The attributes are built in code as an inflater would pass them. The left text size must
        // still come out positive, and the left icon's width must stay wrap_content.
        TextViewWidget w = new TextViewWidget(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.leftText, "设置").addAttribute(R.attr.rightText, "v1.0")
                .addAttribute(R.attr.rightTextShow, "true").build());
        TextView left = w.findViewById(R.id.tv_left_txt);
        assertEquals("设置", left.getText().toString());
        assertTrue(left.getTextSize() > 0);
        assertEquals(View.VISIBLE, w.findViewById(R.id.tv_right_txt).getVisibility());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, w.findViewById(R.id.iv_left_icon).getLayoutParams().width);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bigChangeTitle_tapSelectsTitle_andSwapsSizesInSp() {
        BigChangeTitle title = new BigChangeTitle(context);
        title.setTitles(Arrays.asList("全部", "光伏", "储能"));
        title.setOnTitleSelectListener(i -> calls.add("select " + i));
        TextView first = (TextView) title.getChildAt(0), third = (TextView) title.getChildAt(2);
        assertEquals(40f, first.getTextSize(), 0.5f); // 20sp at density 2
        third.performClick();
        // The select callback and the size swap are checked only after one second of main-thread
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("[select 2]", calls.toString());
        assertEquals(2, title.getTitleIndex());
        assertEquals(40f, third.getTextSize(), 0.5f);
        assertEquals(24f, first.getTextSize(), 0.5f);
    }

    @Test
    public void mySideRecyclerView_reportsHorizontalSwipes() {
        MySideRecyclerView list = new MySideRecyclerView(context, null);
        list.setMySideScrollerListener(new MySideRecyclerView.MySideScrollerListener() {
            @Override public void onLeftScroller() { calls.add("left"); }
            @Override public void onRightScroller() { calls.add("right"); }
        });
        // Each pair is the x of the finger going down and coming up. 300→100 reports right,
        // 100→300 reports left, and a 2px move reports nothing.
        float[][] swipes = {{300, 100}, {100, 300}, {100, 102}};
        for (float[] s : swipes) {
            list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, s[0], 50, 0));
            list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, s[1], 50, 0));
        }
        assertEquals("[right, left]", calls.toString());
    }

    @Test
    public void switchView_reportsOnlyChanges_wherever_itIsPlaced() {
        SwitchView sw = new SwitchView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.left_name, "日").addAttribute(R.attr.right_name, "月").build());
        sw.setOnSwitchListener(state -> calls.add(state.name()));
        // Laid out at left 50 so the test covers a switch that is not at the origin. Clicking the
        // side that is already selected reports nothing, so four clicks give two callbacks.
        sw.layout(50, 0, 250, 40);
        View left = sw.getChildAt(0), right = sw.getChildAt(1);
        left.performClick();
        right.performClick();
        right.performClick();
        left.performClick();
        assertEquals("[RIGHT, LEFT]", calls.toString());
    }

    @Test
    public void switchButton_tapAndSetChecked_reportChangesOnly() {
        SwitchButton sb = new SwitchButton(context);
        // The tap reports true. setChecked(true) changes nothing and reports nothing, and
        // setChecked(false) reports false.
        sb.setOnCheckedChangeListener((v, checked) -> calls.add("" + checked));
        sb.performClick();
        sb.setChecked(true);
        sb.setChecked(false);
        assertEquals("[true, false]", calls.toString());
    }

    @Test
    public void decimalInputFilters_replaceSelection_andCapTheValue() {
        EditText et = new EditText(context);
        et.setText("123");
        et.setFilters(new InputFilter[]{new EditTextInputFilter(999)});
        // Replacing "23" in "123" with "4" gives "14". Appending "00" would give 1400, above 999,
        // so it is refused.
        et.getText().replace(1, 3, "4");
        assertEquals("14", et.getText().toString());
        et.getText().append("00");
        assertEquals("14", et.getText().toString());
        // "14.5" and then "14.56" are accepted, and the third decimal digit "7" is refused.
        et.getText().append(".5");
        et.getText().append("6");
        et.getText().append("7");
        assertEquals("14.56", et.getText().toString());

        EditText tools = new EditText(context);
        tools.setFilters(new InputFilter[]{new ToolsEditTextInputFilter(100)});
        tools.getText().append("99");
        // "991" is above the cap of 100, so the text stays "99".
        tools.getText().append("1");
        assertEquals("99", tools.getText().toString());
    }

    @Test
    public void tagFlowLayout_wrapsTags_reportsTaps_andClears() {
        TagFlowLayout tags = new TagFlowLayout(context);
        tags.setAdapter(new TagAdapter<String>(Arrays.asList("a", "b", "c")) {
            @Override public View getView(FlowLayout parent, int position, String s) {
                TextView tv = new TextView(context);
                tv.setText(s);
                tv.setLayoutParams(new ViewGroup.MarginLayoutParams(60, 20));
                return tv;
            }
        });
        tags.setOnTagClickListener((view, position, parent) -> calls.add("tag " + position));
        // Each tag is 60 wide with no margins, so two fit in 130 (120) and the third wraps to a
        // second row. That gives a height of 40 and puts the third tag's top at 20.
        tags.measure(View.MeasureSpec.makeMeasureSpec(130, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tags.layout(0, 0, 130, tags.getMeasuredHeight());
        assertEquals(40, tags.getMeasuredHeight());
        assertEquals(20, tags.getChildAt(2).getTop());
        tags.getChildAt(1).performClick();
        assertEquals("[tag 1]", calls.toString());
        // A null adapter removes every tag view.
        tags.setAdapter(null);
        assertEquals(0, tags.getChildCount());
    }

    @Test
    public void progressView_scalesBarsToTheLargestValue() {
        ProgressView pv = new ProgressView(context);
        // Child 0 is the title, so two rows give three children. Bars scale to the largest value,
        // 200: 50 gives 25 and 200 gives 100.
        pv.setData("分时电量", Arrays.asList(new ProgressView.Data("峰", 50f, "kwh"), new ProgressView.Data("谷", 200f, "kwh")));
        assertEquals(3, pv.getChildCount());
        assertEquals(25, ((ProgressBar) pv.getChildAt(1).findViewById(R.id.progress)).getProgress());
        assertEquals(100, ((ProgressBar) pv.getChildAt(2).findViewById(R.id.progress)).getProgress());
        assertEquals("谷", ((TextView) pv.getChildAt(2).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void cornerCutView_redrawsOnlyTheCurrentShape() {
        LeftCornerCutView v = new LeftCornerCutView(context);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        layout(v, 100, 100);
        v.draw(canvas);
        // Drawing at 100x100 and then at 50x50 must leave a path whose bounds end at 50. The path
        // is rebuilt for the new size and does not keep the old shape.
        layout(v, 50, 50);
        v.draw(canvas);
        RectF bounds = new RectF();
        v.getMPath().computeBounds(bounds, true);
        assertEquals(50f, bounds.right, 0f);
        assertEquals(50f, bounds.bottom, 0f);
    }

    @Test
    public void stretchRecyclerView_measuresEveryRow() {
        StretchRecyclerView list = new StretchRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) {
                View row = new View(context);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder h, int i) { }
            @Override public int getItemCount() { return 5; }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        // Five 50px rows measure 250 even though the height spec allows at most 100, so every row
        // is counted.
        assertEquals(250, list.getMeasuredHeight());
    }

    @Test
    public void fallView_drawsTheIconWhereHomeMovesIt() {
        FallView fall = new FallView(context);
        layout(fall, 300, 400);
        fall.init();
        // The icon is drawn at (10,10) with full alpha. Pixel (25,25) must hold the icon's colour,
        // and (200,10) must stay transparent.
        fall.setPoint(10f, 10f);
        fall.setFallDismissAlpha(255);
        fall.setRippleRadius(20f, 0xFF00FF00);
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        fall.draw(new Canvas(bitmap));
        assertEquals(0xFF0780ED, bitmap.getPixel(25, 25));
        assertEquals(0, bitmap.getPixel(200, 10));
    }

    @Test
    public void loginMoveDrawable_circlesDropIntoPlace() {
        LoginMoveDrawable d = new LoginMoveDrawable(context);
        // After two seconds of main-thread time the circles have stopped at their final heights:
        // 138 for the first and 260 for the fifth.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(138f, d.getPoint1().y, 0.5f);
        assertEquals(260f, d.getPoint5().y, 0.5f);
    }

    @Test
    public void constraintRadioGroup_keepsOneButtonChecked() {
        ConstraintRadioGroup group = new ConstraintRadioGroup(context);
        RadioButton a = new RadioButton(context), b = new RadioButton(context);
        group.addView(a);
        group.addView(b);
        group.setOnCheckedChangeListener((g, id) -> calls.add(id == b.getId() ? "b" : "a"));
        a.performClick();
        b.performClick();
        // Clicking b after a leaves only b checked, and the listener reports each change once.
        assertEquals(b.getId(), group.getCheckedRadioButtonId());
        assertTrue(!a.isChecked() && b.isChecked());
        assertEquals("[a, b]", calls.toString());
    }

    @Test
    public void editTextView_labelsTheRow_andCapsInputAtItsMax() {
        EditTextView row = new EditTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.stationName, "功率").addAttribute(R.attr.unitName, "kW")
                .addAttribute(R.attr.inputEditMaxValue, "100").build());
        assertEquals("功率", ((TextView) row.findViewById(R.id.tv_txt_name)).getText().toString());
        // The cap is 100: "1" and then "10" are accepted, and "101" is refused.
        for (String key : new String[]{"1", "0", "1"}) row.getEditText().getText().append(key);
        assertEquals("10", row.getEditInput());
    }

    @Test
    public void revealDrawable_growsItsCircleToHalfTheWidth() {
        // The drawable is 100x100, and after one second the circle has grown to a radius of 50
        // about the centre. (50,5) is 45 from the centre, inside the circle. (2,2) is about 67
        // away, outside it, and shows the gray background.
        com.solnevel.biometriclib.RevealDrawable d = new com.solnevel.biometriclib.RevealDrawable(context, 100, 100);
        d.setCircleColor(0xFF0780ED);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(bitmap));
        assertEquals(0xFF0780ED, bitmap.getPixel(50, 5));
        assertEquals(android.graphics.Color.GRAY, bitmap.getPixel(2, 2));
    }

    @Test
    public void customCircleTextView_keepsItsXmlText() {
        CustomCircleTextView tv = new CustomCircleTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "今日").build());
        assertEquals("今日", tv.getText().toString());
    }

    @Test
    public void decimalInputFilter_refusesASecondPoint() {
        EditText et = new EditText(context);
        et.setText("2.3");
        et.setFilters(new InputFilter[]{new EditTextInputFilter(999)});
        // Appending "1.5" would add a second point, and "1.2.3" has two points, so both edits are
        // refused and the text stays "2.3".
        et.getText().append("1.5");
        et.getText().replace(0, 3, "1.2.3");
        assertEquals("2.3", et.getText().toString());
    }

    @Test
    public void editTextView_textPasswordRowTakesLetters() {
        EditTextView row = new EditTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.inputEditType, "129").build());
        row.getEditText().getText().append("ab");
        assertEquals("ab", row.getEditInput());
    }

    @Test
    public void shakeView_slidingWindow_curveStartsAtItsOldestSample() throws Exception {
        ShakeView shake = new ShakeView(context);
        layout(shake, 330, 200);
        Canvas canvas = new Canvas(Bitmap.createBitmap(330, 200, Bitmap.Config.ARGB_8888));
        ArrayDeque<AccValue> window = new ArrayDeque<>();
        // Three samples, 0, 10 and 5, fill the first axis of the window.
        for (float v : new float[]{0f, 10f, 5f}) {
            window.add(new AccValue());
            window.getLast().value[0] = v;
        }
        shake.updateVisualizer(window);
        shake.draw(canvas);
        // The window is shifted by one sample between the two draws, without calling
        // updateVisualizer again.
        window.removeFirst();
        window.add(new AccValue());
        shake.draw(canvas);
        // mPoints is private, so it is read by reflection. Entries 1 and 3 of its first row must
        // be equal after the shift.
        Field points = ShakeView.class.getDeclaredField("mPoints");
        points.setAccessible(true);
        float[] x = ((float[][]) points.get(shake))[0];
        assertEquals(x[3], x[1], 0f);
    }

    @Test
    public void bigChangeTitle_newTitles_indicatorCentredUnderTheNewFirst() {
        BigChangeTitle title = new BigChangeTitle(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.is_has_down, "true").build());
        title.setTitles(Arrays.asList("一", "二"));
        layout(title, 400, 100);
        // The titles are replaced after a first layout. The indicator, child 2 after the two
        // titles, must be centred under the new first title.
        title.setTitles(Arrays.asList("全部能源", "光伏"));
        layout(title, 400, 100);
        View first = title.getChildAt(0), down = title.getChildAt(2);
        assertEquals(first.getX() + (first.getWidth() - down.getWidth()) / 2, down.getX(), 0f);
    }

    @Test
    public void bigChangeTitle_heightHoldsThePaddedSelectedTitle() {
        BigChangeTitle title = new BigChangeTitle(context);
        title.setTitles(Arrays.asList("全部", "光伏"));
        layout(title, 400, 100);
        // The view is as tall as the selected title plus 10dp of padding.
        assertEquals(title.getChildAt(0).getMeasuredHeight() + DensityUtils.dip2px(context, 10), title.getMeasuredHeight());
    }

    @Test
    public void bigChangeTitle_homeLineWithNoTitles_draws() {
        BigChangeTitle title = new BigChangeTitle(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.is_has_home, "true").build());
        // With the home line on and no titles, drawing must still work and must add no children.
        title.setTitles(new ArrayList<>());
        layout(title, 400, 50);
        title.draw(new Canvas(Bitmap.createBitmap(400, 50, Bitmap.Config.ARGB_8888)));
        assertEquals(0, title.getChildCount());
    }

    @Test
    public void fallView_fadedToZero_showsNoIcon() {
        FallView fall = new FallView(context);
        layout(fall, 300, 400);
        fall.setPoint(10f, 10f);
        // Alpha 0 must leave transparent the pixel that holds the icon in the full-alpha test.
        fall.setFallDismissAlpha(0);
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        fall.draw(new Canvas(bitmap));
        assertEquals(0, bitmap.getPixel(25, 25));
    }

    @Test
    public void loginDragableBar_drawsAgainWhenReattachedAtTheSameSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        LoginDragableBar bar = new LoginDragableBar(activity);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 40, Bitmap.Config.ARGB_8888));
        // The bar is attached, drawn and removed twice at the same size. After the second pass the
        // pointer must still be at its start, 20.
        for (int shown = 0; shown < 2; shown++) {
            root.addView(bar);
            layout(bar, 400, 40);
            bar.draw(canvas);
            root.removeView(bar);
        }
        assertEquals(20f, bar.getPointX(), 0f);
    }

    @Test
    public void slideWebView_reportsTheBottomAtAFractionalScale() {
        // The content height scales to 1001 × 2.625 = 2627.625.
        SlideWebView web = new SlideWebView(context) {
            @Override public int getContentHeight() { return 1001; }
            @Override public float getScale() { return 2.625f; }
        };
        web.setOnCustomScroolChangeListener(new SlideWebView.OnScrollInterface() {
            @Override public void onStart() { calls.add("start"); }
            @Override public void onEnd() { calls.add("end"); }
            @Override public void onSChanged(int x, int y, int oldx, int oldy) { calls.add("scroll"); }
        });
        web.setBottom(400); // WebView hands layout to its engine; this gives it its height
        // 2227 plus the height of 400 gives 2627, just short of 2627.625, and this must still
        // count as the bottom. Only "end" is reported, with no "start" or "scroll".
        web.scrollTo(0, 2227);
        assertEquals("[end]", calls.toString());
    }
}
