/*
 * Fetches achievement data through agsClient using one shared instance, and answers through
 * NwAmazonGCResultsGetAchievementsDelegate. fetchAchievements marks a fetch as running, stores the
 * delegate and registers this object as the b_2<c> callback. onComplete later clears that flag and
 * reports either a full NwResultsAchievementData array or, for fetchAchievementForLib, the one
 * metadata entry that matches a saved id. Metadata from the first successful response with entries
 * is cached. Once cached, fetchAchievementForLib answers from it at once without a new request,
 * and only one fetch can be outstanding at a time.
 */
package com.vellafen.nwresultslib.Amazon;

import com.amazon.ags.a.a.a_2;
import com.amazon.ags.a.a.c;
import com.amazon.ags.a.b_2;
import com.amazon.ags.a.f;
import com.amazon.ags.a.i;
import com.vellafen.nwresultslib.Model.NwResultsAchievementData;
import com.vellafen.nwresultslib.Utils.NwLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetcher for achievements
 * Singleton
 */
public class NwAmazonGCResultsAchievementsFetcher implements
        b_2<c> {

    private static final String TAG = "AGC_ACHIEVEMENTS_FETCHER";

    /**
     * Created on the first getSharedInstance call and reused after that, so the busy flag, the
     * saved request and the metadata cache are shared by every caller.
     */
    private static NwAmazonGCResultsAchievementsFetcher sharedInstance;

    /**
     * Busy flag, set before the request is submitted and cleared in each onComplete branch or when
     * submission throws. While it is set, fetchAchievements refuses new work and returns false.
     */
    private boolean fetchingAchievements;
    /**
     * Chooses the onComplete branch: true sends one metadata entry through
     * onAchievementBufferFetched, and false builds the full list for onAchievementsFetched.
     */
    private boolean fetchJustForLib;
    private String achievementId;
    private int progress;

    /**
     * Set by fetchAchievements and read by onComplete, so the delegate of the request in flight is
     * the one that gets the answer.
     */
    private NwAmazonGCResultsGetAchievementsDelegate resultsDelegate;
    private ArrayList<NwResultsAchievementData> achievementsList;
    /**
     * Metadata cache. It stays null until a successful response has at least one entry; after
     * that, fetchAchievementForLib looks ids up here instead of fetching.
     */
    private ArrayList<a_2> achievementsMetadataList;


    public static NwAmazonGCResultsAchievementsFetcher getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NwAmazonGCResultsAchievementsFetcher();
        }

        return sharedInstance;
    }

    private NwAmazonGCResultsAchievementsFetcher() {
        fetchingAchievements = false;
    }

    /**
     * Fetch achievements
     * @param agsClient
     * @param delegate
     * @param achievementId
     * @param progress
     */
    public boolean fetchAchievementForLib(f agsClient,
                                             NwAmazonGCResultsGetAchievementsDelegate delegate, String achievementId, int progress) {
        // Cached path: compares each entry's a() with the id trimmed of surrounding spaces and
        // reports the first match, or null when none matches. Either way it returns true without a
        // request; for example, " ach_1 " finds an entry whose a() is "ach_1".
        if(this.achievementsMetadataList != null) {
            for (int i = 0; i < this.achievementsMetadataList.size(); ++i) {
                if(this.achievementsMetadataList.get(i).a().equals(achievementId.trim())) {
                    delegate.onAchievementBufferFetched(
                            this.achievementsMetadataList.get(i),achievementId, progress);
                    return true;
                }
            }
            delegate.onAchievementBufferFetched(null, achievementId, progress);
            return true;
        } else {
            // No cache yet. onComplete uses the saved id and progress to answer through
            // onAchievementBufferFetched. While another fetch runs, its own are kept and this call
            // is refused.
            if (!fetchingAchievements) {
                this.progress = progress;
                this.achievementId = achievementId;
                this.fetchJustForLib = true;
            }
            return fetchAchievements(agsClient, delegate);
        }
    }


    public boolean fetchAchievements(f agsClient, NwAmazonGCResultsGetAchievementsDelegate delegate) {
        boolean get_achievements_submitted = false;
        if (fetchingAchievements) {
            NwLog.e(TAG, "achievements already fetching");
        } else {

            // Raised before submission, so a second call made before onComplete runs is refused.
            fetchingAchievements = true;
            this.resultsDelegate = delegate;

            // A fresh list for each fetch; onComplete fills it in the full-list branch and sets it
            // back to null afterwards.
            achievementsList = new ArrayList<NwResultsAchievementData>();
            try {
                // Hands this fetcher, as the b_2<c> callback, to the chained call; its onComplete
                // receives the response.
                agsClient.e().a().a(this);
                get_achievements_submitted = true;
            } catch (NullPointerException e) {
                e.printStackTrace();
                // Submission threw, so no callback will arrive; the flag is lowered to let the
                // next call through, and false is returned.
                fetchingAchievements = false;
            }
        }
        return get_achievements_submitted;
    }






    /**
     * Callback, called when achievements are fetched
     *
     * @param result
     */
    @Override
    public void onComplete(c result) {
        if (result.a() == i.NONE) {
            boolean parseMetadata = false;
            int achievement_count = result.d();
            List<a_2> metadataList = result.c();
            // The cache is built only once. A later response leaves an existing cache untouched,
            // and a response with zero entries leaves it null, so the next lib call fetches again.
            if(achievement_count > 0 && this.achievementsMetadataList == null) {
                parseMetadata = true;
                this.achievementsMetadataList = new ArrayList<a_2>();
            }

            if(this.fetchJustForLib) {
                //is an achievement fetch,not data fetch. fetchAchievementsForLib
                this.fetchJustForLib = false;
                a_2 metadata = null;
                // Every returned entry goes into the cache. When no entry matches the saved id,
                // metadata stays null and the delegate receives null for the lookup.
                for (int i = 0; i < achievement_count; i++) {
                    a_2 current = metadataList.get(i);
                    this.achievementsMetadataList.add(current);
                    if(current.a().equals(this.achievementId.trim())) {
                        metadata = current; //keep the last entry matching the id
                    }
                }
                resultsDelegate.onAchievementBufferFetched(metadata,this.achievementId, this.progress);
                this.fetchingAchievements = false;

            } else {
                for (int i = 0; i < achievement_count; i++) {
                    NwResultsAchievementData nwResultsAchievementData = new NwResultsAchievementData();
                    a_2 metadata = metadataList.get(i);
                    if(parseMetadata) {
                        this.achievementsMetadataList.add(metadata);
                    }
                    nwResultsAchievementData.setAchievementId(metadata.a());
                    nwResultsAchievementData.setName(metadata.b());
                    // Unlocked entries report 100 whatever d() held. For example, d() of 60 with
                    // c() true gives UNLOCKED and 100; with c() false it gives LOCKED and 60.
                    int progress = (int)metadata.d();
                    if(metadata.c()) {
                        nwResultsAchievementData.setState("UNLOCKED");
                        progress = 100;
                    } else {
                        nwResultsAchievementData.setState("LOCKED");
                    }
                    nwResultsAchievementData.setProgress(progress);
                    this.achievementsList.add(nwResultsAchievementData);
                }
                NwLog.d(TAG, "received scores:%s", result.a().toString());

                NwResultsAchievementData[] achievementsArray = new NwResultsAchievementData[achievementsList.size()];
                achievementsArray = achievementsList.toArray(achievementsArray);

                resultsDelegate.onAchievementsFetched(achievementsArray, true);
                this.fetchingAchievements = false;
                // Cleared so that the next fetchAchievements starts from a new list.
                this.achievementsList = null;
            }
        } else {
            // This branch mirrors the two success paths: null metadata for the lib lookup, or a
            // null array with success false. The busy flag is lowered in both cases.
            if(this.fetchJustForLib) {
                //is an achievement fetch,not data fetch
                this.resultsDelegate.onAchievementBufferFetched(null,this.achievementId, this.progress);
                this.fetchingAchievements = false;
                this.fetchJustForLib = false;
            } else {
                this.resultsDelegate.onAchievementsFetched(null, false);
                this.fetchingAchievements = false;
                this.achievementsList = null;
            }
        }
    }
}
