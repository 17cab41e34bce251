package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.garralia.android.fvclient.activity.GoogleBillingResultSubmitActivity;
import com.garralia.android.fvclient.fragment.main.SelectAppsFragment;
import com.garralia.android.fvclient.fragment.main.SpecifyAppsFragment;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.android.fvcore.FVPingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Hands a result to its target, usually posted to the main thread; kind says what target and
 * payload are.
 * <ul>
 * <li>3: BillingManager, list of product details: added to the manager's list (helper).</li>
 * <li>7: FVNetClient.ProgressCallback, ResponseInfo: FVNetClient.dispatchProgress.</li>
 * <li>8: FVNetClient, ResponseInfo: FVNetClient.handleAppUserLoginOver.</li>
 * <li>9: FVPingManager, map of PingReport: FVPingManager.dispatchNotify.</li>
 * <li>10: Context, purchases JSON: opens GoogleBillingResultSubmitActivity.</li>
 * <li>13: SelectAppsFragment, list of AppEntry: the installed apps are shown.</li>
 * <li>14: ServerRowHolder, ServerInfo: the server is selected after its prompt.</li>
 * <li>15: SpecifyAppsFragment, list of AppEntry: the specified apps are shown.</li>
 * </ul>
 */
public final class ProductTask implements Runnable {
    public final Object target;
    public final int kind;
    public final Object payload;

    public ProductTask(Object target, int kind, Object payload) {
        this.target = target;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        switch (kind) {
            case 3: {
                BillingManager manager = (BillingManager) target;
                ArrayList<Object> details = manager.helper instanceof ArrayList
                        ? (ArrayList<Object>) manager.helper : new ArrayList<>();
                details.addAll((List<Object>) payload);
                manager.helper = details;
                break;
            }
            case 7:
                FVNetClient.dispatchProgress((FVNetClient.ProgressCallback) target, (FVNetClient.ResponseInfo) payload);
                break;
            case 8:
                FVNetClient.handleAppUserLoginOver((FVNetClient) target, (FVNetClient.ResponseInfo) payload);
                break;
            case 9:
                FVPingManager.dispatchNotify((FVPingManager) target, (Map<String, PingReport>) payload);
                break;
            case 10:
                GoogleBillingResultSubmitActivity.start((Context) target, (String) payload);
                break;
            case 13: {
                SelectAppsFragment fragment = (SelectAppsFragment) target;
                AppSelectionStore.installedApps.clear();
                for (Object o : (List<Object>) payload) {
                    AppSelectionStore.installedApps.put(((AppEntry) o).packageName, o);
                }
                Object adapter = fragment.appsAdapter;
                if (adapter instanceof BaseAdapter) {
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                }
                if (fragment.progressBar != null) {
                    fragment.progressBar.setVisibility(View.GONE);
                }
                break;
            }
            case 14: {
                ServerRowHolder holder = (ServerRowHolder) target;
                holder.host.selectServer(((ServerInfo) payload).id);
                break;
            }
            case 15: {
                SpecifyAppsFragment fragment = (SpecifyAppsFragment) target;
                fragment.appList.clear();
                fragment.appList.addAll((List<AppEntry>) payload);
                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
                if (fragment.progressBar != null) {
                    fragment.progressBar.setVisibility(View.GONE);
                }
                break;
            }
            default:
                break;
        }
    }
}
