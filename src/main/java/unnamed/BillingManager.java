package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsSeekBar;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.activity.GoogleBillingResultSubmitActivity;
import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

public class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener, PurchasesResponseListener {
	public static BillingManager instance;
/* library code merged into BillingManager by the decompile; nothing in the app calls it (left out, see README)
	public static final int[] PROGRESS_ATTRS = {android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable};
*/
	public Object state;
	public Object helper;
	/** Anti-fraud flags read by FVApp (appUpdateDisabled, reportAppsListDisabled, ...); none set: all false. */
	public HashMap<String, String> settings = new HashMap<>();
	/** Campaign name FVApp falls back to when no DistChan/UtmCampaign is stored. */
	public String utmCampaign;

	public static BillingManager getInstance() {
		if (instance == null) {
			synchronized (BillingManager.class) {
				if (instance == null)
					instance = new BillingManager();
			}
		}

		return instance;
	}

	/**
/* library code merged into BillingManager by the decompile; nothing in the app calls it (left out, see README)
	 * Blocks until no other process holds the lock on this file. lock() throws
	 * OverlappingFileLockException when this process already holds it. On any failure, whatever
	 * was acquired is released and null is returned, so callers must treat null as "no lock".
	 */
/*
	public static BillingManager createProcessLock(Context context) {
		FileChannel lockChannel = null;
		FileLock lock = null;
		try {
			File firstLockFile = new File(context.getFilesDir(), "generatefid.lock");
			RandomAccessFile randomAccessFile = new RandomAccessFile(firstLockFile, "rw");
			lockChannel = randomAccessFile.getChannel();
			lock = lockChannel.lock();
			return new BillingManager(lockChannel, lock);
		} catch (IOException | Error | OverlappingFileLockException e) {
			Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e);
		}

		if (lock != null) {
			try {
				lock.release();
			} catch (IOException ignored) {
			}
		}
		if (lockChannel != null) {
			try {
				lockChannel.close();
			} catch (IOException ignored) {
			}
		}
		return null;
	}

	/**
	 * Counts only rows filled completely. With itemCount 5 and spanCount 2 the counter hits 2
	 * twice and ends at 1, so the result is 2, and the single leftover item is not counted.
	 */
/*
	public static int countWraps(int itemCount, int spanCount) {
		int columnCount = 0;
		int wrapCount = 0;
		for (int i = 0; i < itemCount; i++) {
			columnCount++;
			if (columnCount == spanCount) {
				columnCount = 0;
				wrapCount++;
			} else if (columnCount > spanCount) {
				columnCount = 1;
				wrapCount++;
			}
		}
		if (columnCount + 1 > spanCount) {
			wrapCount++;
		}
		return wrapCount;
	}

*/
	/**
	 * Only a logged-in session handles purchases. A null or empty list is only logged. The first
	 * loop picks at most one suspended subscription to prompt about per call. The second loop
	 * splits the rest into purchases already tied to this account and receipts that still need
	 * submitting.
	 */
	public static void processPurchaseList(List<Purchase> purchaseList, boolean showToast, boolean dialog) {
		if (!(FVNetClient.mResponseApiLoginSync.isLoginOk())) {
			Logger2.info("processPurchaseList not logged in.");
			return;
		}
		if (purchaseList != null && !purchaseList.isEmpty()) {
			int receiptSubmitCount = 0;
			// receipts of purchases that still have to be submitted
			JSONArray guidanceArray = new JSONArray();
			boolean foundFreeTrial = false;
			String foundToken = null;
			String foundTrialProduct = "";

			// tokens of suspended subscriptions the user was already told about
			HashSet<String> updatedGuidanceTokens = new HashSet<>(AppUtil.parseJsonStringList(CommonParams.getString("SuspendedSubGuidanceTokens", "")));
			for (Purchase record : purchaseList) {
				JSONObject purchaseJson = toJson(record);
				JSONObject json = toJson(record);
				if (purchaseJson.optBoolean("suspended")) {
					// The token is read from "token" first and falls back to "purchaseToken". A
					// purchase with no usable token is skipped, not prompted.
					String purchaseToken = json.optString("token", json.optString("purchaseToken"));

					if (purchaseToken == null || purchaseToken.isEmpty())
						continue;

					if (updatedGuidanceTokens.contains(purchaseToken))
						continue;

					ArrayList<String> products = new ArrayList<>();
					// "productIds" takes precedence over a single "productId". Only the first
					// product is carried into the prompt, and it is "" when neither key gives one.
					if (json.has("productIds")) {
						JSONArray productIds = json.optJSONArray("productIds");
						if (productIds != null) {
							for (int i = 0; i < productIds.length(); i++) {
								products.add(productIds.optString(i));
							}
						}
					} else if (json.has("productId")) {
						products.add(json.optString("productId"));
					}

					String productId = "";
					if (!products.isEmpty()) productId = products.get(0);

					foundFreeTrial = true;
					foundToken = purchaseToken;
					foundTrialProduct = productId;

					// Stop at the first new suspended token; any others are left for a later call.
					break;
				}
			}

			// Suspended purchases are never counted or submitted here; they are only handled
			// through the prompt below.
			for (Purchase record : purchaseList) {
				JSONObject purchaseJson = toJson(record);
				JSONObject json = toJson(record);
				if (purchaseJson.optBoolean("suspended")) {
					Logger2.warn("processPurchaseList: found suspended subscription, skip reporting.");
					continue;
				}

				if (json.optInt("purchaseState", 1) == 4)
					continue;

				// org.json optString returns "" for a missing key, never null, so the isNotEmpty
				// check on the account id is what separates the two branches below.
				String obfuscatedAccountId = json.optString("obfuscatedAccountId");
				String obfuscatedProfileId = json.optString("obfuscatedProfileId");

				AccountIdentifiers accountIdentifiers = null;
				if (!(obfuscatedAccountId == null && obfuscatedProfileId == null)) {
					accountIdentifiers = record.getAccountIdentifiers();
				}

				// A purchase counts as already tied to this account only if its package name
				// equals this app's and it carries a non-empty account id. Everything else becomes
				// a receipt entry for submission.
				if (StringUtils.isEqual(json.optString("packageName"), FVApp.appContext.getPackageName()) &&
						accountIdentifiers != null &&
						StringUtils.isNotEmpty(accountIdentifiers.getObfuscatedAccountId())) {
					receiptSubmitCount++;
				} else {
					JSONObject guidanceObject = new JSONObject();
					try {
						guidanceObject.put("OriginalJson", record.getOriginalJson());
						guidanceObject.put("Signature", record.getSignature());
						guidanceObject.put("PurchaseToken", json.optString("token", json.optString("purchaseToken")));
						guidanceArray.put(guidanceObject);
					} catch (JSONException ignored) {
					}
				}
			}

			// The payment-success result is sent only when the caller asks for it and at least one
			// purchase counted as tied to the account.
			if (showToast && receiptSubmitCount > 0)
				MainActivity.sendPaymentResult(1, FVApp.instance, "googleplay_billing");

			// The paid event is logged whenever unsubmitted receipts exist, even if a submission
			// already running causes the dialog or activity below to be skipped.
			if (guidanceArray.length() > 0) {
				HashMap<String, String> clientEventInfo = new HashMap<>();
				clientEventInfo.put("PayMethod", "googleplay_billing");
				Analytics.instance.logEvent("Event_PurchasePaid", clientEventInfo);

				Context context = FVApp.appContext;
				String receipt = guidanceArray.toString();
				// dialog true asks the user before submitting. dialog false opens the submit
				// activity directly.
				int submitHint = dialog ? 1 : 2;
				boolean submitting = GoogleBillingResultSubmitActivity.isRunning;
				if (StringUtils.isNotEmpty(receipt) && !GoogleBillingResultSubmitActivity.isRunning) {
					if (submitHint == 1) {
						DialogBuilder builder = new DialogBuilder();
						builder.setMessage(R.string.prompt_payment_result_unsubmitted);
						builder.setNegativeButton(R.string.action_no, null);
						builder.setPositiveButton(R.string.action_yes, new ProductTask(context, 10, receipt));
						builder.show();
					} else {
						GoogleBillingResultSubmitActivity.start(context, receipt);
					}
				}
			}

			if (foundFreeTrial) {
				final String foundTrialProductId = foundTrialProduct;
				PendingSubscription pendingSubGuidance = new PendingSubscription();
				pendingSubGuidance.purchaseToken = foundToken;
				pendingSubGuidance.productId = foundTrialProductId;
				// The token is saved before the dialog is shown, so dismissing or answering "no"
				// still suppresses the prompt next time.
				updatedGuidanceTokens.add(pendingSubGuidance.purchaseToken);
				CommonParams.putString("SuspendedSubGuidanceTokens", AppUtil.toJsonArrayString(new ArrayList<>(updatedGuidanceTokens)));

				DialogBuilder builder = new DialogBuilder();
				builder.setMessage(R.string.prompt_subscription_suspended);
				builder.setNegativeButton(R.string.action_no, null);
				builder.setPositiveButton(R.string.action_yes, new TaskRunnable2(7, foundTrialProductId));
				builder.show();
			}
		} else {
			Logger2.info("Empty purchase list.");
		}
	}

/* library code merged into BillingManager by the decompile; nothing in the app calls it (left out, see README)
	public BillingManager(Object f, Object l) {
		state = f;
		helper = l;
	}

*/
	/**
	 * The purchase's original JSON as an object. Purchase has already parsed it once, so the
	 * empty fallback is never expected.
	 */
	private static JSONObject toJson(Purchase purchase) {
		try {
			return new JSONObject(purchase.getOriginalJson());
		} catch (JSONException e) {
			return new JSONObject();
		}
/* library code merged into BillingManager by the decompile; nothing in the app calls it (left out, see README)
		helper = lock;
		state = metricsParams;
*/
	}

	public BillingManager() {
	}

	/**
/* library code merged into BillingManager by the decompile; nothing in the app calls it (left out, see README)
	 * The value picks the types of state and helper that the other methods cast to. 14 gives
	 * synchronized weak maps, 15 an operator table, 19 tree maps, and anything else sparse arrays.
	 */
/*
	public BillingManager(int capacity) {
		switch (capacity) {
			default:
				state = new SparseIntArray();
				helper = new SparseIntArray();
				break;
			case 14:
				state = Collections.synchronizedMap(new WeakHashMap<>());
				helper = Collections.synchronizedMap(new WeakHashMap<>());
				break;
			case 15: {
				state = new HashMap<String, OperatorGroup>();
				helper = new OperatorGroup(6);

				final OperatorGroup bitwiseOps = new OperatorGroup(0);
				bitwiseOps.operators.add(Operator.BITWISE_AND);
				bitwiseOps.operators.add(Operator.BITWISE_LEFT_SHIFT);
				bitwiseOps.operators.add(Operator.BITWISE_NOT);
				bitwiseOps.operators.add(Operator.BITWISE_OR);
				bitwiseOps.operators.add(Operator.BITWISE_RIGHT_SHIFT);
				bitwiseOps.operators.add(Operator.BITWISE_UNSIGNED_RIGHT_SHIFT);
				bitwiseOps.operators.add(Operator.BITWISE_XOR);
				this.registerOperators(bitwiseOps);

				final OperatorGroup compareOps = new OperatorGroup(1);
				compareOps.operators.add(Operator.EQUALS);
				compareOps.operators.add(Operator.GREATER_THAN);
				compareOps.operators.add(Operator.GREATER_THAN_EQUALS);
				compareOps.operators.add(Operator.IDENTITY_EQUALS);
				compareOps.operators.add(Operator.IDENTITY_NOT_EQUALS);
				compareOps.operators.add(Operator.LESS_THAN);
				compareOps.operators.add(Operator.LESS_THAN_EQUALS);
				compareOps.operators.add(Operator.NOT_EQUALS);
				this.registerOperators(compareOps);

				final OperatorGroup controlOps = new OperatorGroup(2);
				controlOps.operators.add(Operator.APPLY);
				controlOps.operators.add(Operator.BLOCK);
				controlOps.operators.add(Operator.BREAK);
				controlOps.operators.add(Operator.CASE);
				controlOps.operators.add(Operator.DEFAULT);
				controlOps.operators.add(Operator.CONTINUE);
				controlOps.operators.add(Operator.DEFINE_FUNCTION);
				controlOps.operators.add(Operator.FN);
				controlOps.operators.add(Operator.IF);
				controlOps.operators.add(Operator.QUOTE);
				controlOps.operators.add(Operator.RETURN);
				controlOps.operators.add(Operator.SWITCH);
				controlOps.operators.add(Operator.TERNARY);
				this.registerOperators(controlOps);

				final OperatorGroup logicalOps = new OperatorGroup(3);
				logicalOps.operators.add(Operator.AND);
				logicalOps.operators.add(Operator.NOT);
				logicalOps.operators.add(Operator.OR);
				this.registerOperators(logicalOps);

				final OperatorGroup loopOps = new OperatorGroup(4);
				loopOps.operators.add(Operator.FOR_IN);
				loopOps.operators.add(Operator.FOR_IN_CONST);
				loopOps.operators.add(Operator.FOR_IN_LET);
				loopOps.operators.add(Operator.FOR_LET);
				loopOps.operators.add(Operator.FOR_OF);
				loopOps.operators.add(Operator.FOR_OF_CONST);
				loopOps.operators.add(Operator.FOR_OF_LET);
				loopOps.operators.add(Operator.WHILE);
				this.registerOperators(loopOps);

				final OperatorGroup mathOps = new OperatorGroup(5);
				mathOps.operators.add(Operator.ADD);
				mathOps.operators.add(Operator.DIVIDE);
				mathOps.operators.add(Operator.MODULUS);
				mathOps.operators.add(Operator.MULTIPLY);
				mathOps.operators.add(Operator.NEGATE);
				mathOps.operators.add(Operator.POST_DECREMENT);
				mathOps.operators.add(Operator.POST_INCREMENT);
				mathOps.operators.add(Operator.PRE_DECREMENT);
				mathOps.operators.add(Operator.PRE_INCREMENT);
				mathOps.operators.add(Operator.SUBTRACT);
				this.registerOperators(mathOps);

				final OperatorGroup varOps = new OperatorGroup(7);
				varOps.operators.add(Operator.ASSIGN);
				varOps.operators.add(Operator.CONST);
				varOps.operators.add(Operator.CREATE_ARRAY);
				varOps.operators.add(Operator.CREATE_OBJECT);
				varOps.operators.add(Operator.EXPRESSION_LIST);
				varOps.operators.add(Operator.GET);
				varOps.operators.add(Operator.GET_INDEX);
				varOps.operators.add(Operator.GET_PROPERTY);
				varOps.operators.add(Operator.NULL);
				varOps.operators.add(Operator.SET_PROPERTY);
				varOps.operators.add(Operator.TYPEOF);
				varOps.operators.add(Operator.UNDEFINED);
				varOps.operators.add(Operator.VAR);
				this.registerOperators(varOps);
				break;
			}
			case 19:
				state = new TreeMap<>();
				helper = new TreeMap<>();
				break;
		}
	}

	public BillingManager(Object options) {
		state = options;
	}

	public BillingManager(Object options, boolean unvisible) {
		helper = options;
	}

	public BillingManager(Animation animation) {
		state = animation;
		helper = null;
	}

	public BillingManager(BoundsCallback layoutManager) {
		state = layoutManager;
		BoundsCheck check = new BoundsCheck();
		check.flags = 0;
		helper = check;
	}

*/
	/**
	 * Code 0 hands the list to the main thread. Any other code is only logged, and the purchases
	 * are dropped.
	 */
	@Override
	public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
		if (billingResult.getResponseCode() == 0) {
			FVApp.runOnMainThread(new TaskRunnable2(this, purchaseList));
		} else {
			Logger2.error("Problem getting purchases: " + billingResult.getDebugMessage());
		}
	}

	@Override
/* library code merged into BillingManager by the decompile; nothing in the app calls it (left out, see README)
	public Object get() {
		Context context = (Context) ((ContextProvider) state).context;
		Object executor = ((ViewCacheEntry) helper).get();
		return new ContextBinding(context, (EventQuery) executor);
	}

	@Override
	public InsetsState onApplyWindowInsets(View view, InsetsState insets) {
		InsetsHandler listener = (InsetsHandler) state;
		PaddingValues initialPadding = (PaddingValues) helper;
		// The listener gets a fresh copy of the initial padding, so its changes never alter the
		// stored values.
		PaddingValues padding = new PaddingValues();
		padding.start = initialPadding.start;
		padding.top = initialPadding.top;
		padding.end = initialPadding.end;
		padding.bottom = initialPadding.bottom;
		return listener.onApply(view, insets, padding);
	}

*/
	public void onBillingSetupFinished(BillingResult billingResult) {
		final int responseCode = billingResult.getResponseCode();
		Logger2.info("onBillingSetupFinished: " + responseCode + " " + billingResult.getDebugMessage());
		if (responseCode == 0) {
			queryProductDetails();
		}
	}

	@Override
	public void onBillingServiceDisconnected() {
		Logger2.info("onBillingServiceDisconnected");
	}

	public void queryPurchases() {
		Logger2.info("Query purchases...");
		BillingClient client = (BillingClient) state;
		// The client waits up to 30000 ms and then delivers its timeout result here with an empty
		// list. One query per product type: one-time products and subscriptions.
		for (String type : new String[] {BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS}) {
			client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build(), this);
		}
	}

	/**
	 * Sends one product-details request per product type, then queries purchases right away
	 * without waiting for those requests. Nothing is queried while billing is not ready.
	 */
	public void queryProductDetails() {
		if (!isBillingReady())
			return;

		// helper is the product list for this instance. It is reused and emptied at the start of
		// every query, so earlier results do not survive a re-query.
		ArrayList cachedProducts = (ArrayList) helper;
		if (cachedProducts == null) {
			helper = new ArrayList<>();
		} else {
			cachedProducts.clear();
		}

		for (Map.Entry<String, List<QueryProductDetailsParams.Product>> productEntry
				: ((Map<String, List<QueryProductDetailsParams.Product>>) (Map) FVNetClient.mResponseApiLoginSync.googlePlayProducts).entrySet()) {
			String productType = productEntry.getKey();
			List<QueryProductDetailsParams.Product> products = productEntry.getValue();
			if (products == null || products.isEmpty()) {
				Logger2.info("queryProductDetailsAsync: %s productList is empty, continue", productType);
				continue;
			}

			QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();

			if (products.isEmpty()) {
				ObjectFactory.throwIllegalArgumentMessage("Product list cannot be empty.");
				return;
			}
			// setProductList throws IllegalArgumentException unless all products share one type
			// ("play_pass_subs" aside).
			builder.setProductList(products);
			final QueryProductDetailsParams params = builder.build();
			MultiTask listener = new MultiTask(this, 0, productType);
			((BillingClient) state).queryProductDetailsAsync(params, listener);
		}

		queryPurchases();
	}

	public boolean isBillingReady() {
		BillingClient bc = (BillingClient) this.state;
		// Readiness also requires connection state 2 (CONNECTED).
		if (bc != null && bc.isReady()) {
			BillingClient client = (BillingClient) this.state;
			int connectionState = client.getConnectionState();
			if (connectionState == 2) {
				return true;
			}
		}
		return false;
	}

	public boolean hasPendingPurchases() {
		// Expects helper to be the list set up by queryProductDetails.
		return isBillingReady() && !((ArrayList) helper).isEmpty();
	}

	/**
/* library code merged into BillingManager by the decompile; nothing in the app calls it (left out, see README)
	 * The shared BoundsCheck in helper is overwritten on every call, so this method and findViewAt
	 * must not run at the same time on one instance.
	 */
/*
	public boolean isViewVisible(View view) {
		final BoundsCheck cond = (BoundsCheck) this.helper;
		final BoundsCallback layoutManager = (BoundsCallback) this.state;
		final int paddedParentLeft = layoutManager.getParentStart();
		final int paddedParentTop = layoutManager.getParentEnd();
		final int childLeft = layoutManager.getChildStart(view);
		final int childTop = layoutManager.getChildEnd(view);
		cond.parentStart = paddedParentLeft;
		cond.parentEnd = paddedParentTop;
		cond.childStart = childLeft;
		cond.childEnd = childTop;
		cond.flags = 24579;
		return cond.matches();
	}

	/**
	 * Callbacks run in ascending key order because both maps are TreeMaps, and all of them share
	 * one params object.
	 */
/*
	public void runCallbacks(Scope glyphs, EventQuery executor) {
		final TreeMap<Integer, ScriptCallable> callbacks = (TreeMap<Integer, ScriptCallable>) this.helper;
		final ParamsValue acpParams = new ParamsValue(executor);
		final TreeMap<Integer, ScriptCallable> cacheables = (TreeMap<Integer, ScriptCallable>) this.state;
		for (int token : cacheables.keySet()) {
			// Snapshot taken before each state callback. A result of 2, or a non-numeric result
			// (treated as -1), restores the snapshot and discards that callback's changes to
			// executor.second.
			final ScriptState cached = ((ScriptState) executor.second).clone();
			final ScriptCallable callable = cacheables.get(token);
			final List<ScriptValue> args = Collections.singletonList(acpParams);
			final ScriptValue r = callable.call(glyphs, args);
			final int value = (r instanceof NumberValue) ? ScriptChecks.toInt(((NumberValue) r).value) : -1;
			if (value == 2 || value == -1) {
				executor.second = cached;
			}
		}
		// The results of helper callbacks are converted but never acted on.
		for (int token : callbacks.keySet()) {
			final ScriptCallable callable = callbacks.get(token);
			final List<ScriptValue> args = Collections.singletonList(acpParams);
			final ScriptValue r = callable.call(glyphs, args);
			if (r instanceof NumberValue) {
				ScriptChecks.toInt(((NumberValue) r).value);
			}
		}
	}

	/**
	 * Allowed only before state is saved. The provider is created once and reused, and class names
	 * go into a LinkedHashSet, so repeat calls add no duplicates and the order is kept.
	 */
/*
	public void registerSavedStateRecreation() {
		final SavedStateStore registry = ((SavedStateStore) this.state);
		if (!registry.canSave) {
			ObjectFactory.throwIllegalStateMessage("Can not perform this action after onSaveInstanceState");
			return;
		}
		final RecreationProvider helper = (RecreationProvider) this.helper;
		this.helper = helper == null ? new RecreationProvider(this) : helper;
		try {
			RecreatedComponent.class.getDeclaredConstructor();
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("Class " + RecreatedComponent.class.getSimpleName()
					+ " must have default constructor in order to be automatically recreated", e);
		}
		final RecreationProvider h = (RecreationProvider) this.helper;
		if (h != null) {
			final String providerName = RecreatedComponent.class.getName();
			((LinkedHashSet<String>) (h.classNames)).add(providerName);
		}
	}

	/**
	 * Each key can be consumed only once because it is removed after reading. Once the bundle is
	 * empty it is discarded, so later calls return null.
	 */
/*
	public Bundle consumeRestoredStateForKey(String key) {
		final SavedStateStore registry = (SavedStateStore) this.state;
		if (!registry.isRestored) {
			ObjectFactory
					.throwIllegalStateMessage("You can 'consumeRestoredStateForKey' only after the corresponding component has moved to the 'CREATED' state");
			return null;
		}
		final Bundle savedState = registry.restoredState;
		if (savedState == null) {
			return null;
		}
		final Bundle toReturn;
		if (savedState.containsKey(key)) {
			toReturn = savedState.getBundle(key);
			if (toReturn == null) {
				SavedStateErrors.keyNotFound(key);
				throw null;
			}
		} else {
			toReturn = null;
		}
		savedState.remove(key);
		if (savedState.isEmpty()) {
			registry.restoredState = null;
		}
		return toReturn;
	}

	/**
	 * Registering a key twice throws; keys are checked and stored under the registry lock.
	 */
/*
	public void registerSavedStateProvider(String key, StateProvider provider) {
		final SavedStateStore registry = (SavedStateStore) this.state;
		synchronized (registry.lock) {
			if (registry.providers.containsKey(key)) {
				throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
			}
			registry.providers.put(key, provider);
		}
	}

	public StateProvider getSavedStateHandlesProvider() {
		final SavedStateStore registry = (SavedStateStore) this.state;
		synchronized (registry.lock) {
			for (Map.Entry<String, StateProvider> entry : ((Map<String, StateProvider>) registry.providers).entrySet()) {
				String key = entry.getKey();
				if (EqualityUtil.areEqual(key, "androidx.lifecycle.internal.SavedStateHandlesProvider"))
					return entry.getValue();
			}
			return null;
		}
	}

	/**
	 * Expects the instance built by createProcessLock, with the channel in state and the lock in
	 * helper. The lock is released before its channel is closed.
	 */
/*
	public void releaseProcessLock() {
		try {
			((FileLock) helper).release();
			((FileChannel) state).close();
		} catch (IOException ex) {
			Log.e("CrossProcessLock", "encountered error while releasing, ignoring", ex);
		}
	}

	/**
	 * Walks from start toward end in either direction, with end excluded, so start == end returns
	 * null. A flags match returns at once. A mask match is only remembered, and the last one found
	 * wins. Passing 0 for flags or mask disables that test.
	 */
/*
	public View findViewAt(int start, int end, int flags, int mask) {
		final BoundsCheck cond = (BoundsCheck) this.helper;
		final BoundsCallback layoutManager = (BoundsCallback) this.state;
		final int paddedParentLeft = layoutManager.getParentStart();
		final int paddedParentTop = layoutManager.getParentEnd();
		final int challenge = end > start ? 1 : -1;
		View foundMatch = null;
		for (int i = start; i != end; i += challenge) {
			final View steam = layoutManager.getChildAt(i);
			final int childLeft = layoutManager.getChildStart(steam);
			final int childTop = layoutManager.getChildEnd(steam);
			cond.parentStart = paddedParentLeft;
			cond.parentEnd = paddedParentTop;
			cond.childStart = childLeft;
			cond.childEnd = childTop;
			if (flags != 0) {
				cond.flags = flags;
				if (cond.matches()) {
					return steam;
				}
			}
			if (mask != 0) {
				cond.flags = mask;
				if (cond.matches()) {
					foundMatch = steam;
				}
			}
		}
		return foundMatch;
	}

	/**
	 * A missing or unparsable file yields an empty object, so every field takes its default and
	 * Status defaults to 0.
	 */
/*
	public InstallationEntry readPersistedInstallation() {
		final ByteArrayOutputStream content = new ByteArrayOutputStream();
		final byte[] buffer = new byte[16384];
		JSONObject obj;
		try (FileInputStream f = new FileInputStream(getPersistedInstallationFile())) {
			while (true) {
				int bytesRead = f.read(buffer, 0, buffer.length);
				if (bytesRead < 0) {
					break;
				}
				content.write(buffer, 0, bytesRead);
			}
			obj = new JSONObject(content.toString());
		} catch (JSONException | IOException e) {
			obj = new JSONObject();
		}

		String fid = obj.optString("Fid", null);
		int status = obj.optInt("Status", 0);
		String authToken = obj.optString("AuthToken", null);
		String refreshToken = obj.optString("RefreshToken", null);
		long tokenCreationTime = obj.optLong("TokenCreationEpochInSecs", 0);
		long expiresInSecs = obj.optLong("ExpiresInSecs", 0);
		String fisError = obj.optString("FisError", null);

		// maps the stored ordinal to the registration status value
		int registrationStatus = StringUtils2.values(5)[status];
		if (registrationStatus == 0) {
			LogUtil.throwNullPointer("Null registrationStatus");
			return null;
		}
		String missingProperty = "";
		if (registrationStatus == 0) {
			missingProperty += " registrationStatus";
		}
		if (!missingProperty.isEmpty()) {
			ObjectFactory.throwIllegalStateMessage("Missing required properties:" + missingProperty);
			return null;
		}
		return new InstallationEntry(fid, registrationStatus, authToken, refreshToken, expiresInSecs, tokenCreationTime, fisError);
	}

	/**
	 * Recurses into layers. Only the progress and secondaryProgress layers are clipped; every
	 * other layer keeps its full width. Layer ids, gravity, size and insets are copied one by one
	 * because the new LayerDrawable starts without them.
	 */
/*
	public Drawable wrapDrawableForProgress(Drawable drawable, boolean round) {
		if (drawable instanceof LayerDrawable) {
			LayerDrawable ld = (LayerDrawable) drawable;
			int N = ld.getNumberOfLayers();
			Drawable[] outDrawables = new Drawable[N];

			for (int i = 0; i < N; i++) {
				int id = ld.getId(i);
				outDrawables[i] = wrapDrawableForProgress(ld.getDrawable(i),
						(id == android.R.id.progress || id == android.R.id.secondaryProgress));
			}

			LayerDrawable newLd = new LayerDrawable(outDrawables);
			for (int i = 0; i < N; i++) {
				newLd.setId(i, ld.getId(i));
				newLd.setLayerGravity(i, ld.getLayerGravity(i));
				newLd.setLayerWidth(i, ld.getLayerWidth(i));
				newLd.setLayerHeight(i, ld.getLayerHeight(i));
				newLd.setLayerInsetLeft(i, ld.getLayerInsetLeft(i));
				newLd.setLayerInsetRight(i, ld.getLayerInsetRight(i));
				newLd.setLayerInsetTop(i, ld.getLayerInsetTop(i));
				newLd.setLayerInsetBottom(i, ld.getLayerInsetBottom(i));
				newLd.setLayerInsetStart(i, ld.getLayerInsetStart(i));
				newLd.setLayerInsetEnd(i, ld.getLayerInsetEnd(i));
			}

			return newLd;
		} else if (drawable instanceof BitmapDrawable) {
			final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			final Bitmap tileBitmap = bitmapDrawable.getBitmap();

			// Only the first bitmap seen is kept in helper.
			if (helper == null) {
				helper = tileBitmap;
			}
			// Eight values give a 5 px x and y radius for each of the four corners.
			final float[] outerRadii = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
			final RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
			final ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
			// Repeats horizontally and clamps vertically, so the bitmap tiles along the bar's
			// length.
			final BitmapShader bitmapShader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);

			shapeDrawable.getPaint().setShader(bitmapShader);
			shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());

			if (round) {
				// Clipping from the left lets the drawable level control how much of the bar's
				// width shows.
				return new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
			} else {
				return shapeDrawable;
			}
		} else {
			return drawable;
		}
	}

	public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
		AbsSeekBar view = (AbsSeekBar) state;
		EventQuery attributes = EventQuery.obtain(view.getContext(), attrs, PROGRESS_ATTRS, defStyleAttr);
		Drawable drawable = attributes.getDrawable(0);
		if (drawable != null) {
			if (drawable instanceof AnimationDrawable) {
				AnimationDrawable background = (AnimationDrawable) drawable;
				int numberOfFrames = background.getNumberOfFrames();
				AnimationDrawable newBackground = new AnimationDrawable();
				newBackground.setOneShot(background.isOneShot());
				for (int i = 0; i < numberOfFrames; i++) {
					Drawable frame = wrapDrawableForProgress(background.getFrame(i), true);
					// Level 10000 is ClipDrawable's maximum, so every indeterminate frame draws at
					// full width.
					frame.setLevel(10000);
					newBackground.addFrame(frame, background.getDuration(i));
				}
				newBackground.setLevel(10000);
				drawable = newBackground;
			}
			view.setIndeterminateDrawable(drawable);
		}
		Drawable progressDrawable = attributes.getDrawable(1);
		if (progressDrawable != null) {
			view.setProgressDrawable(wrapDrawableForProgress(progressDrawable, false));
		}
		attributes.recycle();
	}

	/**
	 * Both maps are copied under their own locks and then walked outside them, so completion
	 * callbacks can change the maps without deadlock or concurrent modification. With force false,
	 * only entries whose value is true are failed.
	 */
/*
	public void notifyPendingResults(boolean force, Status status) {
		HashMap results;
		synchronized ((Map) state) {
			results = new HashMap<>((Map) state);
		}
		HashMap tasks;
		synchronized ((Map) helper) {
			tasks = new HashMap<>((Map) helper);
		}
		for (Map.Entry entry : (Set<Map.Entry>) results.entrySet()) {
			if (!force && !(Boolean) entry.getValue()) {
				continue;
			}
			((BasePendingResult) entry.getKey()).forceFailureUnlessReady(status);
		}
		for (Map.Entry entry : (Set<Map.Entry>) tasks.entrySet()) {
			if (!force && !(Boolean) entry.getValue()) {
				continue;
			}
			((TaskSource) entry.getKey()).fail(new StatusException(status));
		}
	}

	/**
	 * Cache setup and invalidation happen under the class lock; the content query runs outside it.
	 * The first call registers the observer. An invalidation clears every typed cache and replaces
	 * the version token.
	 */
/*
	public Object queryContentValue() {
		final ContextHolder holder = (ContextHolder) this.state;
		final String key = (String) this.helper;
		ContentResolver resolver = ((Context) holder.context).getContentResolver();
		Uri uri = SettingsCache.CONTENT_URI;
		String value;
		Object token;
		synchronized (SettingsCache.class) {
			HashMap values = SettingsCache.values;
			value = null;
			if (values == null) {
				SettingsCache.invalidated.set(false);
				SettingsCache.values = new HashMap<>();
				SettingsCache.versionToken = new Object();
				resolver.registerContentObserver(SettingsCache.CONTENT_URI, true, new SettingsObserver(null, 0));
			} else if (SettingsCache.invalidated.getAndSet(false)) {
				SettingsCache.values.clear();
				SettingsCache.booleanValues.clear();
				SettingsCache.intValues.clear();
				SettingsCache.longValues.clear();
				SettingsCache.floatValues.clear();
				SettingsCache.versionToken = new Object();
			}
			// The token captured here is the one handed to put with the query result below.
			token = SettingsCache.versionToken;
			// A cached null means the key was looked up before and had no value, so it returns
			// null without querying again.
			if (SettingsCache.values.containsKey(key)) {
				String cached = (String) SettingsCache.values.get(key);
				if (cached != null) {
					value = cached;
				}
				return value;
			}
			int prefixCount = SettingsCache.PREFIXES.length;
		}
		Cursor cursor = resolver.query(SettingsCache.CONTENT_URI, null, null, new String[]{key}, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				String string = cursor.getString(1);
				if (string != null && string.equals(null)) {
					string = null;
				}
				SettingsCache.put(token, key, string);
				return string != null ? string : value;
			}
			SettingsCache.put(token, key, null);
		} finally {
			cursor.close();
		}
		return null;
	}

	/**
	 * Lazily builds the file path once under this instance's lock. The persistence key is part of
	 * the name, so each key gets its own file.
	 */
/*
	public File getPersistedInstallationFile() {
		File file = (File) state;
		if (file == null) {
			synchronized (this) {
				file = (File) state;
				if (file == null) {
					AppInfoProvider app = (AppInfoProvider) helper;
					app.ensureActive();
					File filesDir = app.context.getFilesDir();
					final String fileName = "PersistedInstallation." + ((AppInfoProvider) helper).getPersistenceKey() + ".json";
					file = new File(filesDir, fileName);
					state = file;
				}
			}
		}
		return file;
	}

	/**
	 * Writes a temp file in the same directory and renames it over the persisted file, so the file
	 * is swapped in a single rename and not rewritten in place. On a failed write or rename the
	 * previous file is left as it was.
	 */
/*
	public void writePersistedInstallation(InstallationEntry entry) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("Fid", entry.fid);
			obj.put("Status", StringUtils2.ordinal(entry.registrationStatus));
			obj.put("AuthToken", entry.authToken);
			obj.put("RefreshToken", entry.refreshToken);
			obj.put("TokenCreationEpochInSecs", entry.tokenCreationEpochInSecs);
			obj.put("ExpiresInSecs", entry.expiresInSecs);
			obj.put("FisError", entry.fisError);

			AppInfoProvider app = (AppInfoProvider) helper;
			app.ensureActive();
			java.io.File tmpFile = java.io.File.createTempFile("PersistedInstallation", "tmp", app.context.getFilesDir());
			FileOutputStream stream = new FileOutputStream(tmpFile);
			stream.write(obj.toString().getBytes("UTF-8"));
			stream.close();

			if (!tmpFile.renameTo(getPersistedInstallationFile())) {
				throw new IOException("unable to rename the tmpfile to PersistedInstallation");
			}
		} catch (JSONException ex) {
			// ignored: the values put above are always valid
		} catch (IOException e) {
		}
	}

	/**
	 * Entries of -1 mean "no data". The first allocation has length max(capacity, 10) + 1, so
	 * capacity 3 gives 11. Later growth doubles until the length exceeds capacity: 11 with
	 * capacity 30 becomes 22, then 44.
	 */
/*
	public void ensureCapacity(int capacity) {
		int[] arr = ((int[]) state);
		if (arr == null) {
			arr = new int[Math.max(capacity, 10) + 1];
			state = arr;
			Arrays.fill(arr, -1);
		} else if (capacity >= arr.length) {
			int newLength = arr.length;
			while (newLength <= capacity) {
				newLength *= 2;
			}
			int[] newArray = new int[newLength];
			System.arraycopy(arr, 0, newArray, 0, arr.length);
			this.state = newArray;
			Arrays.fill(newArray, arr.length, newArray.length, -1);
		}
	}

	/**
	 * Positions at or past the end of the array hold no data yet, so there is nothing to shift.
	 */
/*
	public void insertIndexes(int index, int count) {
		final int[] origIndexes = (int[]) state;
		if (origIndexes == null || index >= origIndexes.length) {
			// Nothing to worry about, we don't have data in these indexes yet.
			return;
		}

		ensureCapacity(index + count);
		final int[] indexes = (int[]) state;

		// Shifts the tail right by count and marks the opened slots -1. The last count entries
		// fall off the end. With index 1 and count 2, item positions 0, 1 and 5 become 0, 3 and 7.
		System.arraycopy(indexes, index, indexes, index + count, indexes.length - index - count);
		Arrays.fill((int[]) state, index, index + count, -1);

		final List<SpanItem> holders = (ArrayList<SpanItem>) helper;
		if (holders != null) {
			for (int i = holders.size() - 1; i >= 0; i--) {
				final SpanItem viewHolder = ((ArrayList<SpanItem>) helper).get(i);
				if (viewHolder.position >= index) {
					viewHolder.position += count;
				}
			}
		}
	}

	/**
	 * Entries after the range move left and the freed tail is set to -1. Items inside the removed
	 * range are dropped, and later ones move down. With index 2 and count 3, positions 1, 3 and 6
	 * become 1 (kept), removed, and 3.
	 */
/*
	public void removeIndexes(int index, int count) {
		final int[] origIndexes = (int[]) state;
		if (origIndexes == null || index >= origIndexes.length) {
			// Nothing to worry about, we don't have data in these indexes yet.
			return;
		}

		ensureCapacity(index + count);
		final int[] indexes = (int[]) state;

		System.arraycopy(indexes, index + count, indexes, index, indexes.length - index - count);
		final int[] grown = (int[]) state;
		Arrays.fill(grown, grown.length - count, grown.length, -1);

		final List<SpanItem> holders = (ArrayList<SpanItem>) helper;
		if (holders != null) {
			// Walks backwards so that remove(i) does not shift items that are still to be visited.
			for (int i = holders.size() - 1; i >= 0; i--) {
				final SpanItem viewHolder = ((ArrayList<SpanItem>) helper).get(i);
				if (viewHolder.position >= index) {
					if (viewHolder.position < index + count) {
						((ArrayList<SpanItem>) helper).remove(i);
					} else {
						viewHolder.position -= count;
					}
				}
			}
		}
	}

	public void clear2() {
		((SparseIntArray) state).clear();
	}

	/**
	 * Keeps the array allocated and resets every slot to "no data"; only the item list is dropped.
	 */
/*
	public void clearIndexes() {
		final int[] origIndexes = (int[]) state;
		if (origIndexes != null) {
			Arrays.fill(origIndexes, -1);
		}
		helper = null;
	}

	/**
	 * Keys are operator codes as strings. A code registered again replaces the earlier group.
	 */
/*
	public void registerOperators(OperatorGroup operatorGroup) {
		for (Object op : operatorGroup.operators) {
			((HashMap<String, OperatorGroup>) this.state).put(String.valueOf(((Operator) op).code), operatorGroup);
		}
	}

	/**
	 * Names with no registered group fall back to the default group in helper. Anything that is
	 * not a function call is returned unchanged.
	 */
/*
	public ScriptValue evaluateFunction(Scope glyphs, ScriptValue functionExpression) {
		final HashMap<String, OperatorGroup> operatorMap = (HashMap<String, OperatorGroup>) this.state;
		ScriptChecks.checkScope(glyphs);
		if (functionExpression instanceof FunctionCall) {
			final FunctionCall call = ((FunctionCall) functionExpression);
			final ArrayList<ScriptValue> args = call.args;
			final String name = call.name;
			final OperatorGroup group;
			if (operatorMap.containsKey(name)) {
				group = operatorMap.get(name);
			} else {
				group = ((OperatorGroup) this.helper);
			}
			return group.evaluate(name, glyphs, args);
		}
		return functionExpression;
	}

	/**
	 * Every logging method catches Throwable, so a logging failure is only warned about and never
	 * reaches the billing flow.
	 */
/*
	public void logEvent(BillingEvent event) {
		try {
			UpdateParams p = (UpdateParams) state;
			dispatchLogEvent(event, p);
		} catch (Throwable e) {
			ExecutorLog.warn("BillingLogger", "Unable to log.", e);
		}
	}

	/**
	 * The new count is stored back into state for later events. A non-zero time overrides the
	 * timestamp for this event only.
	 */
/*
	public void logEventWithCode(BillingEvent event, int metricsCount, long time) {
		try {
			UpdateParamsBuilder builder = (UpdateParamsBuilder) ((UpdateParams) state).toBuilder();
			builder.copyOnWrite();
			UpdateParams.setCount((UpdateParams) builder.instance, metricsCount);
			UpdateParams p = (UpdateParams) builder.build();
			state = p;
			if (time != 0) {
				builder = (UpdateParamsBuilder) p.toBuilder();
				builder.setTime(time);
				p = (UpdateParams) builder.build();
			}
			dispatchLogEvent(event, p);
		} catch (Throwable e) {
			ExecutorLog.warn("BillingLogger", "Unable to log.", e);
		}
	}

	/**
	 * state keeps the new count even when building the flagged event fails and nothing is sent.
	 */
/*
	public void logEventWithCodeAndFlag(BillingEvent event, int metricsCount, long time, boolean flag) {
		BillingEvent finalEvent;
		UpdateParams params;
		try {
			UpdateParamsBuilder udpateParamsBuilder = (UpdateParamsBuilder) ((UpdateParams) state).toBuilder();
			udpateParamsBuilder.copyOnWrite();
			UpdateParams.setCount((UpdateParams) udpateParamsBuilder.instance, metricsCount);
			UpdateParams updateParams = (UpdateParams) udpateParamsBuilder.build();
			state = updateParams;

			// Update the event.
			BillingEventBuilder eventBuilder = (BillingEventBuilder) event.toBuilder();

			// Update the flag.
			EventFlagsBuilder flagBuilder = (EventFlagsBuilder) event.getFlags().toBuilder();
			flagBuilder.copyOnWrite();
			EventFlags.setEnabled((EventFlags) flagBuilder.instance, flag);

			eventBuilder.copyOnWrite();
			BillingEvent.setFlags((BillingEvent) eventBuilder.instance, (EventFlags) flagBuilder.build());
			finalEvent = (BillingEvent) eventBuilder.build();
		} catch (Throwable e) {
			ExecutorLog.warn("BillingLogger", "Unable to log.", e);
			return;
		}
		params = (UpdateParams) state;
		try {
			if (time != 0) {
				UpdateParamsBuilder udpateParamsBuilder = (UpdateParamsBuilder) params.toBuilder();
				udpateParamsBuilder.setTime(time);
				params = (UpdateParams) udpateParamsBuilder.build();
			}
			dispatchLogEvent(finalEvent, params);
		} catch (Throwable e) {
			ExecutorLog.warn("BillingLogger", "Unable to log.", e);
		}
	}

	public void logEventWithFlag(BillingEvent event, long time, boolean flag) {
		BillingEvent finalEvent;
		UpdateParams params;
		try {
			// Update the event.
			BillingEventBuilder eventBuilder = (BillingEventBuilder) event.toBuilder();

			// Update the flag.
			EventFlagsBuilder flagBuilder = (EventFlagsBuilder) event.getFlags().toBuilder();
			flagBuilder.copyOnWrite();
			EventFlags.setEnabled((EventFlags) flagBuilder.instance, flag);

			eventBuilder.copyOnWrite();
			BillingEvent.setFlags((BillingEvent) eventBuilder.instance, (EventFlags) flagBuilder.build());
			finalEvent = (BillingEvent) eventBuilder.build();
		} catch (Throwable e) {
			ExecutorLog.warn("BillingLogger", "Unable to log.", e);
			return;
		}
		params = (UpdateParams) state;
		try {
			if (time != 0) {
				UpdateParamsBuilder udpateParamsBuilder = (UpdateParamsBuilder) params.toBuilder();
				udpateParamsBuilder.setTime(time);
				params = (UpdateParams) udpateParamsBuilder.build();
			}
			dispatchLogEvent(finalEvent, params);
		} catch (Throwable e) {
			ExecutorLog.warn("BillingLogger", "Unable to log.", e);
		}
	}

	public void logSettingsEvent(ProtoMessage ProtoMessage) {
		try {
			StateUpdater logRequest = UpdateCommand.newBuilder();
			logRequest.applyUpdate((UpdateParams) state);
			logRequest.copyOnWrite();
			UpdateCommand.setSettingsEvent((UpdateCommand) logRequest.instance, ProtoMessage);

			UpdateCommand r = (UpdateCommand) logRequest.build();
			((FlagBuilder) helper).send(r);
		} catch (Throwable e) {
			ExecutorLog.warn("BillingLogger", "Unable to log.", e);
		}
	}

	/**
	 * A null result sends the action without result info. A non-zero time applies to this event
	 * only.
	 */
/*
	public void logBillingResultEvent(pb result, long time) {
		ProtoBuilder actionBuilder;
		StateUpdater updateCommandBuilder;

		try {
			actionBuilder = ActionEvent.newBuilder();

			actionBuilder.copyOnWrite();
			ActionEvent.setType((ActionEvent) actionBuilder.instance, 4);

			ActionType viewActionType = ActionType.IN_APP_BILLING_RESULT_UPDATE_ACTION;
			actionBuilder.copyOnWrite();
			ActionEvent.setAction((ActionEvent) actionBuilder.instance, viewActionType);

			if (result != null) {
				ProtoBuilder billingResultBuilder = ResultInfo.newBuilder();

				int responseCode = result.responseCode;
				billingResultBuilder.copyOnWrite();
				ResultInfo.setResponseCode((ResultInfo) billingResultBuilder.instance, responseCode);

				String debugMessage = result.debugMessage;
				billingResultBuilder.copyOnWrite();
				ResultInfo.setDebugMessage((ResultInfo) billingResultBuilder.instance, debugMessage);

				actionBuilder.copyOnWrite();
				ActionEvent.setResult((ActionEvent) actionBuilder.instance, (ResultInfo) billingResultBuilder.build());

			}

			updateCommandBuilder = UpdateCommand.newBuilder();
		} catch (Throwable e) {
			ExecutorLog.warn("BillingLogger", "Unable to log.", e);
			return;
		}
		UpdateParams updateParams = (UpdateParams) state;
		try {
			if (time != 0) {
				UpdateParamsBuilder udpateParamsBuilder = (UpdateParamsBuilder) updateParams.toBuilder();
				udpateParamsBuilder.setTime(time);
				updateParams = (UpdateParams) udpateParamsBuilder.build();
			}

			updateCommandBuilder.applyUpdate(updateParams);
			updateCommandBuilder.copyOnWrite();
			UpdateCommand.setActionEvent((UpdateCommand) updateCommandBuilder.instance, (ActionEvent) actionBuilder.build());
			UpdateCommand r = (UpdateCommand) updateCommandBuilder.build();
			((FlagBuilder) helper).send(r);
		} catch (Throwable e) {
			ExecutorLog.warn("BillingLogger", "Unable to log.", e);
		}

	}

	public void logPurchaseFlowEvent(PurchaseFlowEvent purchaseFlowEvent) {
		StateUpdater updateCommandBuilder;
		try {
			updateCommandBuilder = UpdateCommand.newBuilder();
			updateCommandBuilder.applyUpdate((UpdateParams) state);

			ProtoBuilder actionBuilder = ActionEvent.newBuilder();

			actionBuilder.copyOnWrite();
			ActionEvent.setDefaults((ActionEvent) actionBuilder.instance);

			actionBuilder.copyOnWrite();
			ActionEvent.setType((ActionEvent) actionBuilder.instance, 2);

			actionBuilder.copyOnWrite();
			ActionEvent.setPurchaseFlow((ActionEvent) actionBuilder.instance, purchaseFlowEvent);

			updateCommandBuilder.copyOnWrite();
			UpdateCommand.setActionEvent((UpdateCommand) updateCommandBuilder.instance, (ActionEvent) actionBuilder.build());

			UpdateCommand r = (UpdateCommand) updateCommandBuilder.build();
			((FlagBuilder) helper).send(r);
		} catch (Throwable e) {
			ExecutorLog.warn("BillingLogger", "Unable to log.", e);
		}
	}

	public void logPrivacyEvent(PrivacyEvent ProtoMessage) {
		try {
			FlagBuilder logger = (FlagBuilder) this.helper;

			StateUpdater updateCommandBuilder = UpdateCommand.newBuilder();
			updateCommandBuilder.applyUpdate((UpdateParams) state);
			updateCommandBuilder.copyOnWrite();
			UpdateCommand.setPrivacyEvent((UpdateCommand) updateCommandBuilder.instance, ProtoMessage);

			logger.send((UpdateCommand) updateCommandBuilder.build());
		} catch (Throwable e) {
			ExecutorLog.warn("BillingLogger", "Unable to log.", e);
		}
	}

	public void logDiagnosticEvent(DiagnosticEvent ProtoMessage) {
		if (ProtoMessage == null) {
			return;
		}
		try {

			StateUpdater builder = UpdateCommand.newBuilder();
			builder.applyUpdate((UpdateParams) state);
			builder.copyOnWrite();
			UpdateCommand.setDiagnosticEvent((UpdateCommand) builder.instance, ProtoMessage);

			((FlagBuilder) helper).send((UpdateCommand) builder.build());
		} catch (Throwable e) {
			ExecutorLog.warn("BillingLogger", "Unable to log.", e);
		}
	}

	/**
	 * A null event is ignored silently.
	 */
/*
	public void dispatchLogEvent(BillingEvent event, UpdateParams updateParams) {

		if (event == null) {
			return;
		}

		try {
			StateUpdater eventCommandBuilder = UpdateCommand.newBuilder();
			eventCommandBuilder.applyUpdate(updateParams);
			eventCommandBuilder.copyOnWrite();
			UpdateCommand.setBillingEvent((UpdateCommand) eventCommandBuilder.instance, event);

			UpdateCommand r = (UpdateCommand) eventCommandBuilder.build();
			((FlagBuilder) helper).send(r);
		} catch (Throwable e) {
			ExecutorLog.warn("BillingLogger", "Unable to log.", e);
		}

	}

	public void logAnalyticsEvent(AnalyticsEvent event, UpdateParams updateParams) {

		if (event == null) {
			return;
		}

		try {
			StateUpdater eventCommandBuilder = UpdateCommand.newBuilder();
			eventCommandBuilder.applyUpdate(updateParams);
			eventCommandBuilder.copyOnWrite();
			UpdateCommand.setAnalyticsEvent((UpdateCommand) eventCommandBuilder.instance, event);

			((FlagBuilder) helper).send((UpdateCommand) eventCommandBuilder.build());
		} catch (Throwable e) {
			ExecutorLog.warn("BillingLogger", "Unable to log.", e);

		}
	}

*/
	/**
	 * Code 0 with a list processes it, showing the success result and submitting without a dialog.
	 * Code 7 re-queries purchases and reports result 4. Every other path, including a null list on
	 * code 0, falls through and reports result 3.
	 */
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		switch (result.getResponseCode()) {
			case 0:
				if (purchases != null) {
					processPurchaseList(purchases, true, false);
					return;
				}
				Logger2.info("Null Purchase List Returned from OK response!");
				break;
			case 1:
				Logger2.info("onPurchasesUpdated: User canceled the purchase");
				break;
			case 7:
				Logger2.info("onPurchasesUpdated: The user already owns this item");
				queryPurchases();
				MainActivity.sendPaymentResult(4, FVApp.instance, "googleplay_billing");
				return;
			case 5:
				Logger2.error("onPurchasesUpdated: Developer error means that Google Play " +
						"does not recognize the configuration. If you are just getting started, " +
						"make sure you have configured the application correctly in the " +
						"Google Play Console. The SKU product ID must match and the APK you " +
						"are using must be signed with release keys."
				);
				break;
			default:
				String debugMessage = result.getDebugMessage();

				Logger2.info("BillingResult [" + result.getResponseCode() + "]: " + debugMessage);
				break;
		}
		MainActivity.sendPaymentResult(3, FVApp.instance, "googleplay_billing");
	}
/* library code merged into BillingManager by the decompile; nothing in the app calls it (left out, see README)

	public void onDestroyActionMode(CompatActionMode mode) {
		final Scope wrapper = (Scope) this.state;
		((ActionMode.Callback) wrapper.callback).onDestroyActionMode(wrapper.wrapMode(mode));
		final CompatDelegate appCompatDelegate = (CompatDelegate) this.helper;
		if (appCompatDelegate.actionModePopup != null) {
			appCompatDelegate.window.getDecorView()
					.removeCallbacks(appCompatDelegate.showActionModePopup);
		}
		if (appCompatDelegate.actionModeView != null) {
			// The running fade is cancelled before the new one starts, so two animations never
			// drive the view's alpha.
			PropertyAnimator s = appCompatDelegate.fadeAnim;
			if (s != null) {
				s.cancel();
			}
			PropertyAnimator translateAnim = ViewCompatUtil.animate(appCompatDelegate.actionModeView);
			translateAnim.alpha(
					0.0f);
			appCompatDelegate.fadeAnim = translateAnim;
			translateAnim.setListener(new AnimListener(2, this));
		}
		appCompatDelegate.actionMode = null;
		final ViewGroup lC = appCompatDelegate.subDecor;
		WeakHashMap whm = ViewCompatUtil.tagMap;
		InsetsRequester.requestApplyInsets(lC);
		appCompatDelegate.updateBackCallbackState();
	}

	public boolean onPrepareActionMode(CompatActionMode mode, Menu menu) {
		final ViewGroup lC = ((CompatDelegate) helper).subDecor;
		WeakHashMap whm = ViewCompatUtil.tagMap;
		InsetsRequester.requestApplyInsets(lC);
		final Scope wrapper = (Scope) this.state;
		final ActionMode.Callback realCallback = (ActionMode.Callback) wrapper.callback;
		final WrappedActionMode wrappedMode = wrapper.wrapMode(mode);
		// Each framework menu gets one wrapper, which is reused on later prepare calls.
		final SmallMap menuCache = (SmallMap) wrapper.menuCache;
		Menu wrappedMenu = (Menu) menuCache.get(menu);
		if (wrappedMenu == null) {
			wrappedMenu = new WrappedMenu((Context) wrapper.context, (CompatMenu) menu);
			menuCache.put(menu, wrappedMenu);
		}
		return realCallback.onPrepareActionMode(wrappedMode, wrappedMenu);
	}
*/
}
