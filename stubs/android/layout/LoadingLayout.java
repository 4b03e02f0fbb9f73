/*
 * Stand-in for the app's bundled state layout layout.LoadingLayout (its source is not in the first
 * commit and no registry serves it): a FrameLayout around its content (its own children from XML)
 * that shows either that content, a loading view or an empty view (a picture set by setEmptyImage and
 * the word 暂无数据), as the callers tell it. The loading and empty views are built in code.
 */
package layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout {

    private final TextView loadingView;
    private final LinearLayout emptyView;
    private final ImageView emptyImage;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new TextView(context);
        loadingView.setGravity(Gravity.CENTER);
        loadingView.setTextColor(Color.GRAY);
        loadingView.setText("加载中...");

        emptyView = new LinearLayout(context);
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyView.setGravity(Gravity.CENTER);
        emptyImage = new ImageView(context);
        emptyView.addView(emptyImage, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView emptyText = new TextView(context);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setTextColor(Color.GRAY);
        emptyText.setText("暂无数据");
        emptyView.addView(emptyText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addStateViews();
    }

    private void addStateViews() {
        if (loadingView.getParent() != null) {
            return;
        }
        loadingView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEmptyImage(int resId) {
        emptyImage.setImageResource(resId);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showContent() {
        show(null);
    }

    public void showEmpty() {
        show(emptyView);
    }

    /** null: the content */
    private void show(View state) {
        addStateViews();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == loadingView || child == emptyView;
            if (isState) {
                child.setVisibility(child == state ? VISIBLE : GONE);
            } else {
                child.setVisibility(state == null ? VISIBLE : GONE);
            }
        }
    }
}
