/*
 * Binds message cards to rows that show a formatted time, a title, HTML content and an optional
 * network image. buildClickableText swaps each HTML link for a span that sends the URL to the link
 * listener. When the content has no links, or no link listener is set, all formatting is stripped
 * and link handling is turned off. Row taps go to a separate item listener with the adapter
 * position. Images are sized from screen or dimension resources at a fixed 325:162 aspect.
 */
package com.garralia.android.fvclient.adapter;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.model.FVMessageCard;
import com.garralia.flyclient.R;

import java.util.List;

import unnamed.CacheManager;
import unnamed.TimeFormatUtils;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> {

    /**
     * Items are cast to FVMessageCard. The list must not be null, because getItemCount calls size
     * on it.
     */
    private List cards;
    private OnLinkClickListener clickListener;
    private OnItemClickListener itemClickListener;

    public MessageListAdapter(List cards) {
        this.cards = cards;
    }

    /**
     * Returns "" for null. Otherwise it walks back from the end past whitespace. For "ab \n", i
     * stops at 1 ('b') and the result is "ab". An all-whitespace source gives i = -1 and an empty
     * result.
     */
    private CharSequence trimTrailingWhitespace(CharSequence source) {
        if (source == null) {
            return "";
        }

        int i = source.length();

        // loop back to the last non-whitespace character
        while (--i >= 0 && Character.isWhitespace(source.charAt(i))) {
        }

        return source.subSequence(0, i + 1);
    }

    /**
     * Returns null when the text has no URL spans or no link listener is set; the caller then
     * falls back to plain text.
     */
    private SpannableStringBuilder buildClickableText(final Spanned origText) {
        URLSpan[] urlSpans = origText.getSpans(0, origText.length(), URLSpan.class);
        if (urlSpans.length == 0) {
            return null;
        }

        if (clickListener == null) {
            return null;
        }

        SpannableStringBuilder clickableText = new SpannableStringBuilder(origText);
        // Removes every span in the copy, bold and the like included, so only the new clickable
        // spans remain. Offsets come from origText, whose characters match the copy exactly.
        clickableText.clearSpans();
        for (final URLSpan urlSpan : urlSpans) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // Each span captures its own urlSpan, so a tap reports that link's URL.
                    clickListener.onLinkClick(view, urlSpan.getURL());
                }
            };
            clickableText.setSpan(
                    clickableSpan,
                    origText.getSpanStart(urlSpan),
                    origText.getSpanEnd(urlSpan),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The cast holds because SpannableStringBuilder.subSequence returns a
        // SpannableStringBuilder, and clickableText is never null here.
        return (SpannableStringBuilder) trimTrailingWhitespace(clickableText);
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_message, parent, false);

        return new MessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        if (itemClickListener != null) {
            // getAdapterPosition is read at tap time. A row whose listener was set earlier keeps
            // it even if itemClickListener is later set to null.
            holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(v, holder.getAdapterPosition()));
        }
        final FVMessageCard card = (FVMessageCard) (cards.get(position));

        // The stored timestamp is multiplied by 1000 before formatting, which treats it as
        // seconds.
        holder.timeView.setText(TimeFormatUtils.formatTime(card.mCreateTimestamp * 1000));
        holder.titleView.setText(card.mNotificationTitle);

        // Null content is replaced by "" so fromHtml always gets a string.
        final Spanned origText = HtmlCompat.fromHtml(card.mNotificationContent == null ? "" : card.mNotificationContent, HtmlCompat.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder clickableText = buildClickableText(origText);
        if (clickableText == null) {
            // The no-link path strips all spans. The movement method is reset because a recycled
            // view may still have link handling from an earlier bind.
            clickableText = new SpannableStringBuilder(origText);
            clickableText.clearSpans();
            holder.contentView.setMovementMethod(null);
        } else {
            // enable link click
            holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        holder.contentView.setText(clickableText);

        final String imageUrl = card.mNotificationImage;
        // Only http and https URLs load an image. Otherwise the drawable is cleared and the view
        // hidden, so a recycled row shows no stale image.
        if (URLUtil.isNetworkUrl(imageUrl)) {
            final Resources res = FVApp.instance.getResources();
            final Configuration config = res.getConfiguration();
            final int width;
            // Landscape uses a fixed dimension for the width; portrait uses the full screen width.
            // Both subtract the message image margin.
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                width = res.getDimensionPixelSize(R.dimen.message_image_landscape_width)
                    - res.getDimensionPixelSize(R.dimen.message_image_margin);
            } else {
                width = res.getDisplayMetrics().widthPixels
                    - res.getDimensionPixelSize(R.dimen.message_image_margin);
            }
            // Keeps a 325:162 ratio; for example, a width of 650 px gives 650 / 325 * 162 = 324
            // px, with any fraction truncated.
            final int height = (int) (width / 325.0f * 162.0f);
            // The row height is set before the load so the row is sized correctly while the image
            // arrives.
            holder.imageView.getLayoutParams().height = height;
            CacheManager.getInstance().load(
                    holder.imageView, imageUrl, width, height);
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setImageDrawable(null);
            holder.imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * Affects only content built by later binds, since spans are created during onBindViewHolder.
     */
    public void setClickListener(OnLinkClickListener listener) {
        clickListener = listener;
    }

    /** A tap on an item (MessageListFragment); position is the adapter position, -1 if gone. */
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        final TextView timeView;
        final TextView titleView;
        final ImageView imageView;
        final TextView contentView;

        MessageViewHolder(View v) {
            super(v);
            timeView = v.findViewById(R.id.textMessageTime);
            titleView = v.findViewById(R.id.textMessageTitle);
            imageView = v.findViewById(R.id.imageMessage);
            contentView = v.findViewById(R.id.textMessageContent);
        }
    }

    public interface OnLinkClickListener {
        void onLinkClick(View v, String url);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
