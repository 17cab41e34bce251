/*
 * A RecyclerView adapter whose fixed viewType selects one of three row kinds: kinds 0 and 1 show
 * strings as mark chips, and kind 2 shows message cards. The two Object fields change meaning with
 * the kind. For kinds 0 and 1, items holds the strings and cards an optional MarkClickListener.
 * For kind 2, cards holds the message list and items an optional LinkClickHandler. Binding a card
 * formats its time, turns its HTML content into text with rewrapped links, and sizes and loads its
 * image through a shared cache.
 */
package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.model.FVMessageCard;
import com.garralia.flyclient.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final int viewType;

    /**
     * The list of strings for kinds 0 and 1, or a LinkClickHandler for kind 2; it is cast at each
     * use.
     */
    public Object items;
    /**
     * A MarkClickListener for kinds 0 and 1, or the ArrayList of FVMessageCard for kind 2.
     */
    public Object cards;

    public MultiTypeAdapter(List<String> items, int viewType) {
        this.viewType = viewType;
        // Only kind 1 replaces a null list with an empty one, giving a count of 0; kind 0 keeps
        // whatever was passed.
        if (viewType == 1 && items == null) {
            items = Collections.EMPTY_LIST;
        }
        this.items = items;
    }

    /**
     * Message-card kind; both fields start null, and cards must hold a list before getItemCount or
     * binding runs.
     */
    public MultiTypeAdapter() {
        viewType = 2;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (viewType) {
            case 0: {
                LegacyMarkViewHolder holder = (LegacyMarkViewHolder)viewHolder;
                holder.textView.setText(((List<String>)items).get(position));
                // The click listener is given this adapter, tag 1 and the holder; kind 1 passes
                // tag 2 instead.
                if (((MarkClickListener)cards) != null) {
                    holder.itemView.setOnClickListener(new DescriptionClickListener(
                            this, 1, holder));
                }
                return;
            }
            case 1: {
                MarkViewHolder holder = (MarkViewHolder)viewHolder;
                holder.textView.setText(((List<String>)items).get(position));

                View view = holder.itemView;
                // Kind 1 clears the listener when none is set, so a recycled row does not keep one
                // from an earlier bind.
                if (((MarkClickListener)cards) == null) {
                    view.setOnClickListener(null);
                } else {
                    view.setOnClickListener(new DescriptionClickListener(
                            this, 2, holder));
                }
                return;
            }
            default: {
                MessageCardViewHolder holder = (MessageCardViewHolder)viewHolder;
                FVMessageCard card = ((ArrayList<FVMessageCard>)cards).get(position);

                // Card timestamps are in seconds; multiplying by 1000 gives milliseconds for Date
                // and for the midnight comparison, so 1700000000 becomes 1700000000000.
                long createTime = card.mCreateTimestamp * 1000L;
                // Messages from today show the time, older ones the date.
                Calendar today = Calendar.getInstance();
                // Zeroing the hour, minute, second and millisecond fields gives the start of today
                // in the default time zone.
                today.set(Calendar.HOUR_OF_DAY, 0);
                today.set(Calendar.SECOND, 0);
                today.set(Calendar.MINUTE, 0);
                today.set(Calendar.MILLISECOND, 0);
                holder.timeView.setText((createTime >= today.getTimeInMillis()
                        ? new SimpleDateFormat("HH:mm", Locale.getDefault())
                        : new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())).format(new Date(createTime)));
                holder.titleView.setText(card.mNotificationTitle);

                String nContent = card.mNotificationContent;
                Spanned spanned;
                // API 24 and up require an explicit mode, and legacy mode is used there; null
                // content is parsed as an empty string.
                if (Build.VERSION.SDK_INT >= 24) {
                    spanned = Html.fromHtml(nContent == null ? "" : nContent, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    spanned = Html.fromHtml(nContent == null ? "" : nContent);
                }
                URLSpan[] spans = spanned.getSpans(0, spanned.length(), URLSpan.class);

                SpannableStringBuilder strBuilder = null;
                // Links are rebuilt only when there is at least one URLSpan and a handler is
                // present in items.
                if (spans.length != 0 && ((LinkClickHandler)items) != null) {
                    strBuilder = new SpannableStringBuilder(spanned);
                    // clearSpans removes every span, including styling, so only the rewrapped
                    // links remain.
                    strBuilder.clearSpans();

                    // Each UrlClickListener is built from this adapter and the original span and
                    // covers that span's exact start and end.
                    for (URLSpan span : spans) {
                        strBuilder.setSpan(
                                new UrlClickListener(this, 2, span),
                                spanned.getSpanStart(span),
                                spanned.getSpanEnd(span),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // Trim trailing whitespace.
                    int len = strBuilder.length();
                    while (--len >= 0 && Character.isWhitespace(strBuilder.charAt(len)));

                    // len ends at the last non-whitespace index, or at -1 if the text is all
                    // whitespace; for example, "ab \n" leaves len 1 and keeps "ab".
                    // SpannableStringBuilder.subSequence returns the same type, which makes the
                    // cast valid.
                    strBuilder = (SpannableStringBuilder)strBuilder.subSequence(0, len + 1);
                }

                // LinkMovementMethod makes the link spans respond to taps; the plain path sets it
                // to null so a recycled view does not keep it.
                if (strBuilder != null) {
                    holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    // Without links or a handler, all spans are stripped and trailing whitespace
                    // is left in place.
                    strBuilder = new SpannableStringBuilder(spanned);
                    strBuilder.clearSpans();
                    holder.contentView.setMovementMethod(null);
                }
                holder.contentView.setText(strBuilder);

                String imageUrl = card.mNotificationImage;
                // Only http or https URLs show an image; any other value, including null, clears
                // the drawable and hides the view.
                if (URLUtil.isNetworkUrl(imageUrl)) {
                    Resources res = FVApp.instance.getResources();
                    // Width is the px720 dimension in landscape or the screen width otherwise, and
                    // then px96 is subtracted.
                    int imgWidth = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                                 ? res.getDimensionPixelSize(R.dimen.px720)
                                 : res.getDisplayMetrics().widthPixels;
                    imgWidth -= res.getDimensionPixelSize(R.dimen.px96);
                    // Height keeps a 325:162 ratio to width, so a width of 650 gives 324.
                    int imgHeight = (int)((imgWidth / 325.0F) * 162.0F);

                    ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                    params.height = imgHeight;

                    // Creates the shared CacheManager lazily, using double-checked locking on its
                    // class.
                    if (CacheManager.instance == null) {
                        synchronized (CacheManager.class) {
                            if (CacheManager.instance == null) {
                                CacheManager.instance = new CacheManager();
                            }
                        }
                    }
                    CacheManager cacheMan = CacheManager.instance;
                    ImageView imageView = holder.imageView;
                    // The placeholder is set first so the row does not keep a previous card's
                    // bitmap while the new one loads.
                    imageView.setImageResource(R.drawable.message_list_bitmap_default);

                    if (URLUtil.isNetworkUrl(imageUrl)) {
                        // A memory-cache hit sets the bitmap at once; a miss queues an
                        // ImageLoadTask on the shared executor with the target size and view.
                        Bitmap bitmap = (Bitmap) cacheMan.memoryCache.get(imageUrl);
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            CacheManager.executor.execute(
                                    new ImageLoadTask(cacheMan, imageUrl, imgWidth, imgHeight, imageView));
                        }
                    }
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.imageView.setImageDrawable(null);
                    holder.imageView.setVisibility(View.GONE);
                }
                return;
            }
        }
    }

    @Override
    public final int getItemCount() {
        // Kinds 0 and 1 count the strings, and kind 2 counts the cards.
        switch (viewType) {
            case 0: {
                return ((List<String>)items).size();
            }
            case 1: {
                return ((List<String>)items).size();
            }
            default: {
                return ((ArrayList<FVMessageCard>)cards).size();
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // The layout depends only on the adapter's fixed viewType, not on the type argument; only
        // kind 0 looks up its text view here.
        switch (viewType) {
            case 0: {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view = inflater.inflate(R.layout.legacy_item_flex_box_marks, parent, false);

                LegacyMarkViewHolder holder = new LegacyMarkViewHolder(view);
                holder.textView = view.findViewById(R.id.text);
                return holder;
            }
            case 1: {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view = inflater.inflate(R.layout.item_flexbox_mark, parent, false);
                return new MarkViewHolder(view);
            }
            default: {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view = inflater.inflate(R.layout.item_message, parent, false);
                return new MessageCardViewHolder(view);
            }
        }
    }

}
