/*
 * Profile picture widget that stacks an initials badge over a network image and shows the initials
 * until the image loads. Styled attributes set the badge colour, text size and size, and whether
 * the image is cropped to a circle. setUser writes the initials, cancels any earlier load and, if
 * the user has a picture, loads it, swapping the image in on success. Given a rect and toolbar
 * height, it also measures the loaded image's brightness and toggles top and bottom darkening
 * overlays.
 */
package com.obsatix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obsatix.R;
import com.obsatix.data.KUser;
import com.obsatix.utils.CircleTransform;
import com.obsatix.utils.IsLighten;
import com.obsatix.utils.L;
import com.obsatix.utils.UtilsPackage;
import com.github.pavlospt.roundedletterview.RoundedLetterView;
import com.parse.ParseImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("ALL")
public class UserPicture extends FrameLayout {

    /**
     * Fallbacks when the layout gives no rlv_titleSize or rlv_backgroundColorValue attribute.
     */
    private static final float DEFAULT_TITLE_SIZE = 25;
    private static final int DEFAULT_BACKGROUND_COLOR = Color.CYAN;

    private Picasso picasso;

    private int lettersBackgroundColor;
    private float lettersTitleSize;

    private int lettersSize;

    private View botDarker;
    private View topDarker;

    private ParseImageView parse;
    private RoundedLetterView letters;
    private boolean isRounded = false;

    public UserPicture(Context context) {
        super(context);
    }

    public UserPicture(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_user_picture, this);

        // background color and title size of the letters view
        TypedArray arr = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.RoundedLetterView, 0, 0);
        lettersBackgroundColor = arr.getColor(R.styleable.RoundedLetterView_rlv_backgroundColorValue,
                DEFAULT_BACKGROUND_COLOR);
        lettersTitleSize = arr.getDimension(R.styleable.RoundedLetterView_rlv_titleSize,
                DEFAULT_TITLE_SIZE);
        arr.recycle();
        // letters size and rounded flag
        arr = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.UserPicture, 0, 0);
        // Falls back to 100 pixels when lettersSize is not set.
        lettersSize = arr.getDimensionPixelSize(R.styleable.UserPicture_lettersSize, 100);
        isRounded = arr.getBoolean(R.styleable.UserPicture_rounded, false);
        arr.recycle();

        parse = (ParseImageView) findViewById(R.id.profilePictureParse);
        letters = (RoundedLetterView) findViewById(R.id.profilePictureRounded);
        letters.setBackgroundColor(lettersBackgroundColor);
        letters.setTitleSize(lettersTitleSize);

        // Width and height both take lettersSize, so a value of 100 gives a 100 by 100 badge
        // whatever the layout file says.
        ViewGroup.LayoutParams params = letters.getLayoutParams();
        params.width = lettersSize;
        params.height = lettersSize;
        letters.setLayoutParams(params);



        topDarker = findViewById(R.id.topDarker);
        botDarker = findViewById(R.id.bottomDarker);

        // Picasso is skipped in the layout editor, so picasso stays null there.
        if (!isInEditMode()) {
            picasso = Picasso.with(getContext());
        }
    }

    /**
     * Plain form: no rect and a zero toolbar height, so the brightness check and overlays are
     * skipped.
     */
    public void setUser(@NotNull KUser user) {
        setUser(user, null, 0);
    }

    public void setUser(@NotNull KUser user, final Rect rect, final int toolbarHeight) {
        // Badge shown, image hidden, until a load succeeds; with no picture or a failed load the
        // initials stay.
        visible(letters, parse);

        // Both overlays start visible and are narrowed once the image's brightness is known; a
        // zero height counts as absent.
        if (rect != null && toolbarHeight != 0) {
            topDarker.setVisibility(View.VISIBLE);
            botDarker.setVisibility(View.VISIBLE);
        }

        letters.setTitleText(user.getInitials());
        // A recycled view may still be loading the previous user's picture.
        picasso.cancelRequest(parse);

        if (user.getProfilePicture() != null) {
            RequestCreator load = picasso
                    .load(user.getProfilePicture().getUrl()).tag("PicassoRecyclerTag");

            if (isRounded) {
                // fit() scales the image to the view's bounds before the circle crop is applied.
                load = load.fit().transform(new CircleTransform());
            }

            if (rect != null && toolbarHeight != 0) {
                // centerCrop needs a target size, which fit() supplies from the view's bounds.
                load.fit().centerCrop().into(parse, new Callback() {
                    @Override public void onSuccess() {
                        long before = System.currentTimeMillis();
                        // Brightness is read from the drawn image in the areas given by rect and
                        // the toolbar height; the result has flags for home, options and text.
                        IsLighten isLighten = UtilsPackage.detectBrightnessOfTextAndActionBar(parse, rect, toolbarHeight);

                        // The top overlay serves both the home and options areas, so either one
                        // being light keeps it shown.
                        if (isLighten.getHome() || isLighten.getOptions()) {
                            topDarker.setVisibility(View.VISIBLE);
                        } else {
                            topDarker.setVisibility(View.GONE);
                        }
                        // The bottom overlay depends only on the text area.
                        if (isLighten.getText()) {
                            botDarker.setVisibility(View.VISIBLE);
                        } else {
                            botDarker.setVisibility(View.GONE);
                        }
                        visible(parse, letters);

                        long after = System.currentTimeMillis();
                        L.v("elapsed:" + (after - before) + ", isLighten:" + isLighten);
                    }

                    @Override public void onError() {

                    }
                });
            } else {
                load.into(parse, new Callback() {
                    @Override public void onSuccess() {
                        visible(parse, letters);
                    }

                    @Override public void onError() {

                    }
                });
            }
        }
    }

    @Override protected void onDetachedFromWindow() {
        // The null check covers the layout editor, where picasso is never created.
        if (picasso != null) picasso.cancelRequest(parse);
        super.onDetachedFromWindow();
    }

    /**
     * Needs at least two views: the first is shown and the second hidden while still taking up
     * space.
     */
    private void visible(View... views) {
        views[0].setVisibility(VISIBLE);
        views[1].setVisibility(INVISIBLE);
    }
}
