/*
 * Shows a rating card: a star bar first, then, once the user rates, either a store-review panel or
 * a feedback panel, chosen by comparing the rating with minRatingForMarket. Construction inflates
 * the layout, reads optional string attributes and wires the buttons, rating bar and text watcher.
 * The package-private fields are read and written by RatingChangeListener and the animation helper
 * classes, which run the slide sequence against this view. ratingSubmitted and skipNextChange are
 * the state that gates that sequence. Outcomes reach OnGradeListener, and close and rating events
 * are also stored in preferences.
 */
package com.syvitia.libs.grade;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import shared.common.module.res.Drawables;
import shared.common.module.res.Ids;
import shared.common.module.res.Layouts;
import shared.common.module.res.Strings;
import shared.common.module.res.Styleables;
import shared.common.module.storage.prefs.PreferenceUtils;
import shared.common.util.KeyboardUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 评分 View
 */
@Deprecated
public class GradeView extends RelativeLayout implements TextWatcher {

    /**
     * 关闭按钮
     */
    private ImageView delView;

    /**
     * 评分条
     */
    SimpleRatingBar ratingBar;

    /**
     * 反馈提交按钮
     */
    private Button submitButton;

    /**
     * 前往 GooglePlay 按钮
     */
    private Button goGpButton;

    /**
     * 反馈输入框
     */
    EditText contentEdit;

    /**
     * 评分条布局
     */
    RelativeLayout ratingBarLayout;

    /**
     * 前往 GooglePlay 布局
     */
    RelativeLayout gpLayout;

    /**
     * 反馈输入布局
     */
    RelativeLayout editLayout;

    /**
     * 根布局
     */
    private RelativeLayout rootLayout;

    /**
     * 标题
     */
    TextView titleView;

    /**
     * 描述
     */
    private TextView descView;

    /**
     * GooglePlay 描述
     */
    private TextView gpView;

    /**
     * 输入计数
     */
    private TextView inputCountView;

    /**
     * 标题文字
     */
    String titleText;

    /**
     * 去评分需要的评分星数
     */
    int minRatingForMarket = 4;

    /**
     * 评分监听
     */
    OnGradeListener listener = null;

    /**
     * 跳过下一次变化
     */
    boolean skipNextChange = false;

    /**
     * 提交了评分
     */
    AtomicBoolean ratingSubmitted = new AtomicBoolean(false);

    /**
     * Both constructors run the same init; this one passes null attributes, so no string
     * attributes are applied.
     */
    public GradeView(Context context) {
        super(context);
        init(context, null);
    }

    public GradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 设置根布局的背景
     *
     * @param isFeatureCard 是否使用功能卡片背景
     */
    private void setBackgroundResource(boolean isFeatureCard) {
        rootLayout.setBackgroundResource(isFeatureCard ? Drawables.bg_feature_card : Drawables.bg_grade_view);
    }

    /**
     * 设置根布局的背景
     *
     * @param resId 背景资源
     */
    @Override
    public void setBackgroundResource(int resId) {
        // Overridden so a caller's background goes on the inner root layout rather than on this
        // outer container.
        rootLayout.setBackgroundResource(resId);
    }

    private void init(Context context, AttributeSet attrs) {
        initViews(context, attrs);
        bindListeners();
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Inflates with this view as parent, so the layout's root becomes a child and the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(Layouts.layout_grade_view, this);
        delView = findViewById(Ids.iv_del);
        ratingBar = findViewById(Ids.ratingbar);
        submitButton = findViewById(Ids.btn_submit);
        goGpButton = findViewById(Ids.btn_go_gp);
        contentEdit = findViewById(Ids.edt_content);
        ratingBarLayout = findViewById(Ids.rl_ratingbar);
        gpLayout = findViewById(Ids.rl_gp);
        editLayout = findViewById(Ids.rl_edt);
        rootLayout = findViewById(Ids.rl_grade_view);

        titleView = findViewById(Ids.tv_title);
        descView = findViewById(Ids.tv_desc);
        gpView = findViewById(Ids.tv_gp);
        inputCountView = findViewById(Ids.tv_input_cur);

        // 标题和提示语
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.GradeView);
        if (typedArray != null) {
            int cnt = typedArray.getIndexCount();
            int titleResId = 0;
            int descResId = 0;
            int hintResId = 0;
            int btnResId = 0;
            int tvGpResId = 0;
            int btnGoGpResId = 0;
            for (int i = 0; i < cnt; i++) {
                int index = typedArray.getIndex(i);
                if (index == Styleables.GradeView_title) {
                    // When the attribute is set but is not a resource reference, getResourceId
                    // falls back to the app name string.
                    titleResId = typedArray.getResourceId(index, Strings.app_name);
                } else if (index == Styleables.GradeView_desc) {
                    descResId = typedArray.getResourceId(index, Strings.app_name);
                } else if (index == Styleables.GradeView_hint) {
                    hintResId = typedArray.getResourceId(index, Strings.app_name);
                } else if (index == Styleables.GradeView_btn) {
                    btnResId = typedArray.getResourceId(index, Strings.app_name);
                } else if (index == Styleables.GradeView_tvGp) {
                    tvGpResId = typedArray.getResourceId(index, Strings.app_name);
                } else if (index == Styleables.GradeView_btnGoGp) {
                    btnGoGpResId = typedArray.getResourceId(index, Strings.app_name);
                }
            }
            // All six strings must be supplied together; if any is missing, none are applied and
            // the inflated layout's texts remain. A non-zero desc here always makes the
            // description visible.
            if (titleResId != 0 && descResId != 0 && hintResId != 0 && btnResId != 0 && tvGpResId != 0 && btnGoGpResId != 0) {
                setViewStringId(titleResId, descResId, hintResId, btnResId, tvGpResId, btnGoGpResId);
            }

            typedArray.recycle();
        }
    }

    private void bindListeners() {
        delView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The debounce timestamp is shared by every caller of isFastClick, so this click
                // is ignored if any debounced click or rating change was accepted less than 800 ms
                // earlier.
                if (MarketUtils.isFastClick()) {
                    return;
                }

                if (listener != null) {
                    // Reports the bar's current rating, or 0 if the bar was not found in the
                    // layout.
                    listener.onClose(ratingBar != null ? ratingBar.getRating() : 0);
                }
                // The counter starts from a default of 0, so the first close stores 1 and the
                // second stores 2.
                PreferenceUtils.put(getContext(), "grade_close_count", PreferenceUtils.get(getContext(), "grade_close_count", 0) + 1);
                PreferenceUtils.put(getContext(), "grade_close_time", System.currentTimeMillis());
                // Close always animates out; the callback and preference writes have already run
                // before the view disappears.
                setViewGone();
            }
        });

        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MarketUtils.isFastClick()) {
                    return;
                }

                // The trimmed text is passed as is, so a blank entry reaches onSubmit as an empty
                // string; this view neither validates it nor hides itself here.
                KeyboardUtils.hideSoftInput(contentEdit);
                String content = contentEdit.getText().toString().trim();
                if (listener != null) {
                    listener.onSubmit(content);
                }
            }
        });

        goGpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MarketUtils.isFastClick()) {
                    return;
                }

                // Opens the store page for this app's own package before notifying the listener.
                MarketUtils.openMarket(getContext(), getContext().getPackageName());
                if (listener != null) {
                    listener.onGoMarket();
                }
            }
        });

        // The rating listener keeps this view and drives the rest of the flow after the first
        // accepted rating.
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));

        contentEdit.addTextChangedListener(this);
    }

    private void hideView() {
        KeyboardUtils.hideSoftInput(contentEdit);
        setVisibility(GONE);
    }

    public void setViewGone() {
        // 消失动画
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f
        );
        // X runs from 0 to 1.0 of the view's own width with no Y change, so the card slides right
        // by its full width in 500 ms. The animation does not move the layout itself, which is why
        // the end callback must set GONE.
        ta.setDuration(500);
        startAnimation(ta);

        // Attached just after startAnimation; the callbacks fire during later frames, so the
        // listener is in place before the end is reached.
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void setOnGradeListener(OnGradeListener listener) {
        this.listener = listener;
    }

    /**
     * 设置去评论需要的星数（默认 4 星）
     *
     * @param minRatingForMarket 需要的星数
     */
    public void setRatingCountGotoMarket(int minRatingForMarket) {
        // Compared with >= against the float rating: with the default 4, a rating of 4.0 leads to
        // the store panel and 3.5 to the feedback panel.
        this.minRatingForMarket = minRatingForMarket;
    }

    /**
     * 设置各个位置的字符串
     *
     * @param title    标题
     * @param desc     描述（为空则表示不需要描述）
     * @param hint     字符串的提示内容
     * @param btn      提交按钮上的字符串
     * @param gpdesc   描述文字
     * @param gpbutton 按钮文字
     */
    public void setViewString(String title, String desc, String hint, String btn, String gpdesc, String gpbutton) {
        // titleText is kept so SlideOutEndListener can restore the title after the rating bar
        // slides away.
        titleText = title;
        titleView.setText(title);
        // A null or empty desc hides the description, though its text is still set.
        descView.setVisibility(TextUtils.isEmpty(desc) ? GONE : VISIBLE);
        descView.setText(desc);
        contentEdit.setHint(hint);
        submitButton.setText(btn);
        gpView.setText(gpdesc);
        goGpButton.setText(gpbutton);
    }

    /**
     * 设置各个位置的字符串
     *
     * @param title    标题
     * @param desc     描述（不大于 0 则表示不需要描述）
     * @param hint     字符串的提示内容
     * @param btn      提交按钮上的字符串
     * @param gpdesc   描述文字
     * @param gpbutton 按钮文字
     */
    public void setViewStringId(int title, int desc, int hint, int btn, int gpdesc, int gpbutton) {
        titleView.setText(title);
        // Read back from the view so titleText holds the resolved string, not the id.
        titleText = titleView.getText().toString();
        // A desc of 0 or less hides the description and leaves its previous text untouched.
        descView.setVisibility(desc > 0 ? VISIBLE : GONE);
        if (desc > 0) {
            descView.setText(desc);
        }
        contentEdit.setHint(hint);
        submitButton.setText(btn);
        gpView.setText(gpdesc);
        goGpButton.setText(gpbutton);
    }

    /**
     * 设置反馈内容最大输入限制
     *
     * @param maxSize 最大数量
     */
    public void setCanInputMaxSize(int maxSize) {
        if (contentEdit == null)
            return;

        contentEdit.setMaxEms(maxSize);
        // setFilters replaces any filters already on the field, and the cap counts chars. The max
        // label beside the counter is then set to the same number.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxSize)});
        ((TextView) findViewById(Ids.tv_input_max_count)).setText(String.valueOf(maxSize));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // String length counts UTF-16 units, so a character outside the basic plane adds 2 to the
        // counter.
        int curCount = s.toString().length();
        inputCountView.setText(String.valueOf(curCount));
    }

    /**
     * onRate fires at most once per view, for the first accepted rating. onClose carries the bar's
     * rating at close time, onSubmit gets the trimmed feedback, and onGoMarket follows the attempt
     * to open the store.
     */
    public interface OnGradeListener {

        /**
         * 点击关闭按钮监听
         */
        void onClose(float rating);

        /**
         * 点击提交按钮监听.
         *
         * @param feedback 反馈文本
         */
        void onSubmit(String feedback);

        /**
         * 点击前往评论按钮监听
         */
        void onGoMarket();

        /**
         * 进行了评分
         */
        void onRate(float rating);
    }
}
