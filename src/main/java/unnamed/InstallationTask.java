/*
 * Runnable that keeps a persisted installation entry current, with the work chosen by taskType.
 * Type 0 reads the entry under an in-process lock plus a cross-process lock, and assigns a new fid
 * if the status calls for one. It then hands the entry to the repository and queues a type 1 task
 * on the repository's executor. Any other type reads the entry under the same locks, then either
 * registers it or fetches a new auth token, unless the stored token is still valid long enough. It
 * records the result and reports failure for error statuses. Registration and token fetching
 * happen outside the locks.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;

public final class InstallationTask implements Runnable {
    public InstallationTask(final InstallationRepository repository, final int taskType) {
        this.taskType = taskType;
        this.repository = repository;
    }

    /**
     * After a normal return this always queues a type 1 task, so the ID step is always followed by
     * the token step.
     */
    private final void requestAuthToken() {
        InstallationEntry persistedInstallationEntry;
        final InstallationRepository repository = this.repository;
        // The class-wide lock serialises threads within this process. The lock from
        // createProcessLock covers other processes and may be null, in which case only the
        // in-process lock applies. The finally block releases it even if a read or write throws.
        synchronized (InstallationRepository.lock) {
            final AppInfoProvider appInfo = repository.appInfo;
            appInfo.ensureInitialized();
            final BillingManager processLock = BillingManager.createProcessLock(appInfo.context);
            try {
                final BillingManager store = repository.billing;
                persistedInstallationEntry = store.readPersistedInstallation();
                final int status = persistedInstallationEntry.status;
                // Statuses 1 and 2 get a fresh fid and move to status 3. The new entry is written
                // back before the locks are released, so later readers see the new ID.
                final boolean needsFid = status == 2 || status == 1;
                if (needsFid) {
                    final String fid = repository.generateFid(persistedInstallationEntry);
                    final BillingManager updatedStore = repository.billing;
                    final InstallationEntryBuilder widgetInitData = persistedInstallationEntry.toBuilder();
                    widgetInitData.fid = fid;
                    widgetInitData.status = 3;
                    persistedInstallationEntry = widgetInitData.build();
                    updatedStore.writePersistedInstallation(persistedInstallationEntry);
                }
            } finally {
                if (processLock != null) {
                    processLock.releaseProcessLock();
                }
            }
        }
        // Runs after the locks are released, with either the stored entry or the rewritten one.
        repository.persistEntry(persistedInstallationEntry);
        // The token step is queued as a separate task instead of being run inline.
        repository.executor.execute(new InstallationTask(repository, 1));

    }

    @Override
    public final void run() {
        // 0 selects the ID step; every other value selects the token step.
        final int i = this.taskType;
        switch (i) {
            case 0:
                this.requestAuthToken();
                return;
            default:
                final InstallationRepository repository = this.repository;
                final InstallationEntry megaPlayAdView;
                // Only the read of the persisted entry happens under the cross-process lock
                synchronized (InstallationRepository.lock) {
                    final AppInfoProvider appInfo = repository.appInfo;
                    appInfo.ensureInitialized();
                    final BillingManager processLock = BillingManager.createProcessLock(appInfo.context);
                    try {
                        final BillingManager billingManager = repository.billing;
                        megaPlayAdView = billingManager.readPersistedInstallation();
                    } finally {
                        if (processLock != null) {
                            processLock.releaseProcessLock();
                        }
                    }
                }
                InstallationEntry persistedInstallationEntry;
                try {
                    final boolean registered = megaPlayAdView.status == 5;
                    // Status 3 (unregistered) or 5 (registration error) registers. Other statuses
                    // either keep a valid token or refresh it. With createdAt 1000 and expiresIn
                    // 7200, the token is kept while now is at most 3600 s.
                    if (!registered && megaPlayAdView.status != 3) {
                        // The current token is kept while it stays valid for more than an hour
                        if (!TextUtils.isEmpty(megaPlayAdView.authToken) && megaPlayAdView.createdAt + megaPlayAdView.expiresIn >= System.currentTimeMillis() / 1000L + 3600L) {
                            return;
                        }
                        persistedInstallationEntry = repository.fetchAuthToken(megaPlayAdView);
                    } else {
                        persistedInstallationEntry = repository.registerInstallation(megaPlayAdView);
                    }
                } catch (ClientException ex) {
                    repository.handleFailure();
                    return;
                }
                // The new entry is stored, and the change from the old entry to the new one
                // recorded, before the status checks below.
                repository.updateEntry(persistedInstallationEntry);
                repository.saveTransition(megaPlayAdView, persistedInstallationEntry);
                boolean unregistered;
                // If the call leaves status 4, the entry's fid is passed to storeAuthToken.
                if (persistedInstallationEntry.status == 4) {
                    unregistered = true;
                } else {
                    unregistered = false;
                }
                if (unregistered) {
                    repository.storeAuthToken(persistedInstallationEntry.fid);
                }

                // Status 5, or status 1 or 2, after the call goes to handleFailure; any other
                // status goes to persistEntry.
                final boolean requiresValidation = persistedInstallationEntry.status == 2 || persistedInstallationEntry.status == 1;
                final boolean registered2 = persistedInstallationEntry.status == 5;
                if (registered2) {
                    new ClientException();
                    repository.handleFailure();
                } else if (requiresValidation) {
                    new IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request.");
                    repository.handleFailure();
                } else {
                    repository.persistEntry(persistedInstallationEntry);
                }
                return;
        }
    }

    /**
     * Supplies the locks, storage, executor and network calls; the chained tasks share it.
     */
    public final InstallationRepository repository;
    /**
     * 0 selects the ID step; any other value selects the token step.
     */
    public final int taskType;
}
