// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): the custom networks of each code id
// (client bidding) and the bidding itself. An app registers, per code id, a network's placement and the
// factory that creates that network's adapter; a load of the code id then loads every registered adapter
// of its kind, waits for their bids (at most TIMEOUT_MS), and the highest eCPM, the SDK's own ad included,
// wins. Each loaded adapter hears whether it won.
package com.bytedance.sdk.openadsdk.mediation.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.AdSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MediationCustomAdn {
    public static final int LOSS_LOW_PRICE = 1;
    public static final int LOSS_NO_AD = 2;
    public static final long TIMEOUT_MS = 3000;

    /** Creates the network's adapter for an ad type, or null when the network cannot serve it (not started). */
    public interface LoaderFactory {
        MediationCustomLoader create(String adType);
    }

    /** winner null: the SDK's own ad won (or no custom bid came). */
    public interface BidCallback {
        void onBidEnd(MediationCustomLoader winner, double winnerEcpm, List<? extends MediationCustomNativeAd> nativeAds);
    }

    private static final class Placement {
        final String adn, adnSlotId, adType;
        final LoaderFactory factory;

        Placement(String adn, String adnSlotId, String adType, LoaderFactory factory) {
            this.adn = adn;
            this.adnSlotId = adnSlotId;
            this.adType = adType;
            this.factory = factory;
        }
    }

    private static final Map<String, List<Placement>> PLACEMENTS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MediationCustomAdn() {
    }

    /**
     * Networks and their adapter factories are registered in app code here. The SDK instead takes
     * custom networks and their adapter class names from the platform configuration and creates
     * the adapters itself.
     */
    public static synchronized void register(String codeId, String adnName, String adnSlotId, String adType, LoaderFactory factory) {
        List<Placement> list = PLACEMENTS.get(codeId);
        if (list == null) PLACEMENTS.put(codeId, list = new ArrayList<>());
        list.add(new Placement(adnName, adnSlotId, adType, factory));
    }

    public static synchronized void clear() {
        PLACEMENTS.clear();
    }

    private static synchronized List<Placement> placements(String codeId) {
        List<Placement> list = PLACEMENTS.get(codeId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Runs the bidding of one load; the callback comes on the main thread. */
    public static void bid(Context context, AdSlot slot, double ownEcpm, BidCallback callback, String... adTypes) {
        List<MediationCustomLoader> loaders = new ArrayList<>();
        List<MediationCustomServiceConfig> configs = new ArrayList<>();
        for (Placement p : placements(slot.getCodeId())) {
            for (String type : adTypes) {
                if (!type.equals(p.adType)) continue;
                MediationCustomLoader loader = p.factory.create(type);
                if (loader != null) {
                    loaders.add(loader);
                    configs.add(new MediationCustomServiceConfig(p.adn, p.adnSlotId, type));
                }
            }
        }
        if (loaders.isEmpty()) {
            MAIN.post(() -> callback.onBidEnd(null, ownEcpm, null));
            return;
        }
        Round round = new Round(loaders, ownEcpm, callback);
        MAIN.postDelayed(round::end, TIMEOUT_MS);
        for (int i = 0; i < loaders.size(); i++) {
            final int index = i;
            loaders.get(i).setListener(new MediationCustomLoader.Listener() {
                @Override
                public void onLoadSuccess(double ecpm, List<? extends MediationCustomNativeAd> nativeAds) {
                    MAIN.post(() -> round.answer(index, ecpm, nativeAds));
                }

                @Override
                public void onLoadFail(int code, String msg) {
                    MAIN.post(() -> round.answer(index, -1, null));
                }

                @Override
                public void onAdEvent(int event) {
                }

                @Override
                public void onRewardVerify(boolean verify, float amount, String name, Map<String, Object> extra) {
                }
            });
            loaders.get(i).startLoad(context, slot, configs.get(i));
        }
    }

    private static final class Round {
        final List<MediationCustomLoader> loaders;
        final double[] ecpms;
        final List<List<? extends MediationCustomNativeAd>> natives = new ArrayList<>();
        final double ownEcpm;
        final BidCallback callback;
        int answered;
        boolean ended;

        Round(List<MediationCustomLoader> loaders, double ownEcpm, BidCallback callback) {
            this.loaders = loaders;
            this.ownEcpm = ownEcpm;
            this.callback = callback;
            this.ecpms = new double[loaders.size()];
            for (int i = 0; i < ecpms.length; i++) {
                ecpms[i] = -1;
                natives.add(null);
            }
        }

        void answer(int index, double ecpm, List<? extends MediationCustomNativeAd> ads) {
            if (ended) return;
            ecpms[index] = ecpm;
            natives.set(index, ads);
            if (++answered == loaders.size()) end();
        }

        void end() {
            if (ended) return;
            ended = true;
            int winner = -1;
            double best = ownEcpm, second = 0;
            for (int i = 0; i < ecpms.length; i++) {
                if (ecpms[i] < 0 || !loaders.get(i).isReady()) continue;
                if (ecpms[i] > best) {
                    second = best;
                    best = ecpms[i];
                    winner = i;
                } else if (ecpms[i] > second) {
                    second = ecpms[i];
                }
            }
            if (winner < 0) second = Math.max(second, 0);
            for (int i = 0; i < ecpms.length; i++) {
                if (ecpms[i] < 0) continue;
                MediationCustomLoader loader = loaders.get(i);
                if (i == winner) {
                    loader.receiveBidResult(true, second, 0, null);
                } else {
                    loader.receiveBidResult(false, best, LOSS_LOW_PRICE, null);
                    loader.destroy();
                }
            }
            callback.onBidEnd(winner < 0 ? null : loaders.get(winner), best, winner < 0 ? null : natives.get(winner));
        }
    }
}
