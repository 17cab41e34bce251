package unnamed;

import android.view.View;

public final class ServerItemViewHolder extends BaseViewHolder implements ViewHolderCallback {
    public ServerItemViewHolder(View view) {
        super(view);
    }
}
