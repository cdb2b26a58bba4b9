/*
 * Builds the host card entirely in code as a horizontal row: the avatar, a column with the name
 * over the visitor count, then the follow button. Each view gets a resource id so it can be found
 * by id. The update methods write straight into these views, and the constructor gives the follow
 * button its not-followed look.
 */
package com.fenrelin.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrelin.live.R;
import com.fenrelin.utils.DensityUtil;
import com.fenrelin.utils.ImageLoader2;

/**
 * The host's card at the top of a live room: avatar, name, visitor count and the follow button.
 */
public class JDCNRoomInfoLayout extends LinearLayout {
    private final ImageView avatarView;
    private final TextView nickNameView;
    private final TextView visitorsView;
    private final TextView attentionView;

    public JDCNRoomInfoLayout(Context context) {
        this(context, null);
    }

    public JDCNRoomInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // pad is the pixel value that dpToPx returns for 4. The card's right side, the text
        // column's sides and the button's sides use twice that.
        int pad = DensityUtil.dpToPx(context, 4);
        setPadding(pad, pad, pad * 2, pad);
        setBackgroundColor(0x66000000);
        avatarView = new ImageView(context);
        avatarView.setId(R.id.jdcn_room_avatar);
        int size = DensityUtil.dpToPx(context, 32);
        addView(avatarView, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pad * 2, 0, pad * 2, 0);
        nickNameView = new TextView(context);
        nickNameView.setId(R.id.jdcn_room_nickname);
        nickNameView.setTextColor(Color.WHITE);
        nickNameView.setSingleLine(true);
        // A long name is cut with an ellipsis at the end instead of wrapping onto a second line.
        nickNameView.setEllipsize(TextUtils.TruncateAt.END);
        visitorsView = new TextView(context);
        visitorsView.setId(R.id.jdcn_room_visitors);
        visitorsView.setTextColor(0xCCFFFFFF);
        visitorsView.setTextSize(11);
        texts.addView(nickNameView);
        texts.addView(visitorsView);
        addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        attentionView = new TextView(context);
        attentionView.setId(R.id.jdcn_room_attention);
        attentionView.setTextColor(Color.WHITE);
        attentionView.setPadding(pad * 2, pad, pad * 2, pad);
        addView(attentionView);
        // Starts in the not-followed look, since any value but 1 shows follow.
        updateFocusState(0);
    }

    public void updateNickNameField(String nickName) {
        nickNameView.setText(nickName);
    }

    public void updateVisitorsField(String visitors) {
        // The count is passed as the argument to the jdcn_live_room_visitors format string, so
        // that string decides the wording around it.
        visitorsView.setText(getContext().getString(R.string.jdcn_live_room_visitors, visitors));
    }

    /** The host's loader when given, else the kit's own. */
    public void setAvatar(String url, JDCNImageLoaderListener listener) {
        // With a listener the host does all the loading, including null or empty urls;
        // ImageLoader2 is used only when no listener is given.
        if (listener != null) {
            listener.onLoadImage(avatarView, url);
        } else {
            ImageLoader2.load(getContext(), url, avatarView);
        }
    }

    /** 1 followed, else not followed. */
    public void updateFocusState(int focusState) {
        boolean followed = focusState == 1;
        attentionView.setText(followed ? R.string.jdcn_live_room_followed : R.string.jdcn_live_room_follow);
        // Followed shows a translucent white background, and not followed shows an opaque colour.
        attentionView.setBackgroundColor(followed ? 0x66FFFFFF : 0xFFF2270C);
    }

    public void setonClickAttentionListener(OnClickListener listener) {
        // Only the follow button gets this listener; the rest of the card does not.
        attentionView.setOnClickListener(listener);
    }
}
