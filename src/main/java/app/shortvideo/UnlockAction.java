/*
 * A no-argument callback that marks an EpisodeRecord unlocked and refreshes the VodViewModel. It
 * sets the record's unlock value to 1, pushes TRUE into the model's current-unlocked value only if
 * that value differs, and asks the model to update its visible episodes from 0. Both constructor
 * variants run the same steps.
 */
package app.shortvideo;


import com.cydetro.movie.room.EpisodeRecord;

import app.share.CommonExtKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UnlockAction implements Function0 {

    public final int variant;

    public final EpisodeRecord actionInfo;

    public final VodViewModel model;

    /**
     * Sets variant 1, which takes the default branch.
     */
    public UnlockAction(EpisodeRecord episodeRecord, VodViewModel forYouViewModel, Function0<Unit> source) {
        this.variant = 1;
        this.actionInfo = episodeRecord;
        this.model = forYouViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                this.actionInfo.setUnlock(1);
                VodViewModel forYouViewModel = this.model;
                // setValueIfChanged skips the write when the value is already TRUE, so observers
                // are not notified again.
                CommonExtKt.setValueIfChanged(forYouViewModel.getCurrentUnlocked(), Boolean.TRUE);
                forYouViewModel.updateVisibleEpisodes(0);
                return Unit.INSTANCE;
            }

            default: {
                this.actionInfo.setUnlock(1);
                VodViewModel forYouViewModel = this.model;
                CommonExtKt.setValueIfChanged(forYouViewModel.getCurrentUnlocked(), Boolean.TRUE);

                forYouViewModel.updateVisibleEpisodes(0);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Sets variant 0; its branch matches the default branch step for step.
     */
    public UnlockAction(EpisodeRecord episodeRecord, VodViewModel forYouViewModel) {
        this.variant = 0;
        this.actionInfo = episodeRecord;
        this.model = forYouViewModel;
    }
}
