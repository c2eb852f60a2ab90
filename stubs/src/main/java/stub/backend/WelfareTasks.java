// Stand-in for the welfare host's task endpoints, added to the app's backend stand-in
// (AppBackend.route). It keeps each task's state and moves it as the requests say: a task or
// stage is "un_finished" until /task_api/task/done reports it done ("finished"), and
// /task_api/task/draw_gift pays a finished one ("rewarded"). The time-limited task (user_limit)
// is counted down by the app, so its gift is drawn straight from un_finished, and so are the
// tasks the app itself sees done (a watched episode, the circle red bag's rewarded video); the
// circle red bag's tasks pay on each draw, as the app draws them at each full circle. A
// gift with a gold sub type (9: WeChat) also says its yuan (rmb). Coin amounts are the task table
// below; withdraw pops and the new-user amounts are worked out from the coins.
// Unlocking episodes by rewarded video is off until unlockByVideo() lists its task.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WelfareTasks {
    /** Coins to one yuan, and the least a user may withdraw (yuan). */
    public static final int COINS_PER_YUAN = 10000;
    public static final double MIN_WITHDRAW_YUAN = 0.3;
    public static final int NEW_USER_GIFT_COINS = 3000;

    /** A task, or a stage of one. */
    public static final class Task {
        public final String id;
        public final String subType;
        public final int durationLimit;
        public final int amount;
        public String status = "un_finished";
        public int rewardLimit;
        public int rewarded;
        public String sspActId;
        /** Done on the app's word: drawn straight from un_finished. */
        public boolean drawnByApp;
        /** Paid on each draw (the circle red bag's tasks): never marked rewarded. */
        public boolean eachDraw;
        public int goldSubType;
        public final List<Task> stages = new ArrayList<>();

        Task(String id, String subType, int durationLimit, int amount) {
            this.id = id;
            this.subType = subType;
            this.durationLimit = durationLimit;
            this.amount = amount;
        }

        JSONObject json() throws Exception {
            JSONObject o = new JSONObject().put("id", id).put("status", status).put("type", subType)
                    .put("sub_type", subType).put("duration_limit", durationLimit)
                    .put("gift_info", new JSONArray().put(new JSONObject().put("gift_type", "gold_coin").put("amount", amount)));
            if (sspActId != null) {
                o.put("ssp_act_id", sspActId).put("reward_limit_count", rewardLimit).put("rewarded_count", rewarded).put("sub_title", "");
            }
            if (!stages.isEmpty()) {
                JSONArray list = new JSONArray();
                for (Task s : stages) list.put(s.json());
                o.put("sub_task_list", list);
            }
            return o;
        }
    }

    /** Every task and stage by id. */
    public final Map<String, Task> tasks = new LinkedHashMap<>();
    /** The tasks of a type (duration_daily) and of an activity (its act id). */
    public final Map<String, List<Task>> byType = new LinkedHashMap<>();
    public final Map<String, List<Task>> byAct = new LinkedHashMap<>();
    /** Coins paid out so far. */
    public int coinsDrawn;

    private Task add(Task t) {
        tasks.put(t.id, t);
        return t;
    }

    private Task stage(Task parent, String id, int limit, int amount) {
        Task s = add(new Task(id, parent.subType, limit, amount));
        parent.stages.add(s);
        return s;
    }

    public WelfareTasks() {
        // Daily watch time: 1, 5 and 10 minutes.
        Task daily = add(new Task("task_duration_daily", "duration_daily", 0, 0));
        stage(daily, "task_duration_daily_1", 60, 100);
        stage(daily, "task_duration_daily_2", 300, 300);
        stage(daily, "task_duration_daily_3", 600, 600);
        byType.put("duration_daily", Arrays.asList(daily));
        // The ad activity (both editions' act ids): watch-again video, slide-up stages, time-limited gold.
        Task videoPop = add(new Task("task_video_pop", "video_pop", 0, 50));
        videoPop.sspActId = "VIDEO_AGAIN";
        videoPop.rewardLimit = 5;
        Task slideUp = add(new Task("task_slide_up", "slide_up", 0, 0));
        stage(slideUp, "task_slide_up_1", 5, 50);
        stage(slideUp, "task_slide_up_2", 10, 100);
        Task userLimit = add(new Task("task_user_limit", "user_limit", 300, 200));
        Task seeVideo = add(new Task("task_3399ecb0", "see_video", 0, 100));
        seeVideo.drawnByApp = true;
        // The circle red bag's task here, the one the app falls back to.
        Task circleAd = circleBag("task_f160e8db", "circle");
        List<Task> ad = Arrays.asList(videoPop, slideUp, userLimit, seeVideo, circleAd);
        byAct.put("act_9382d764", ad);
        byAct.put("act_38b74978", ad);
        // The unlock activity: the player's circle red bag.
        byAct.put("act_d35b7ad9", new ArrayList<>(Arrays.asList(circleBag("task_circle_box", "video_circle_box"))));
    }

    /** A circle red bag's task: drawn on the app's word at each full circle, paid to WeChat. */
    private Task circleBag(String id, String subType) {
        Task t = add(new Task(id, subType, 0, 3000));
        t.drawnByApp = true;
        t.goldSubType = 9;
        t.eachDraw = true;
        return t;
    }

    /** Lists the unlock activity's video_unlock task: a rewarded video per this many episodes. */
    public void unlockByVideo(int episodes) {
        byAct.get("act_d35b7ad9").add(add(new Task("task_video_unlock", "video_unlock", episodes, 0)));
    }

    /** Puts a fresh task table's endpoints on the backend stand-in. */
    public static WelfareTasks start(AppBackend backend) {
        WelfareTasks w = new WelfareTasks();
        backend.route("/task_api/task/list/by_types", w::listByTypes);
        backend.route("/task_api/task/list/by_act_ids", w::listByActs);
        backend.route("/task_api/task/done", w::done);
        backend.route("/task_api/task/draw_gift", w::drawGift);
        backend.route("/video_welfare/gold/withdraw/video_pop", w::withdrawPops);
        backend.route("/video_welfare/new_user/gift_info", w::newUserGift);
        return w;
    }

    private Object listByTypes(AppBackend.Request r) throws Exception {
        JSONArray list = new JSONArray();
        for (String type : r.query.getOrDefault("types", "").split(",")) {
            for (Task t : byType.getOrDefault(type, new ArrayList<>())) list.put(t.json());
        }
        return list;
    }

    private Object listByActs(AppBackend.Request r) throws Exception {
        JSONObject body = new JSONObject();
        for (String act : r.query.getOrDefault("act_ids", "").split(",")) {
            List<Task> list = byAct.get(act);
            if (list == null) continue;
            JSONArray items = new JSONArray();
            for (Task t : list) items.put(t.json());
            body.put(act, new JSONObject().put("task_list", items));
        }
        return body;
    }

    private Task find(String id) throws AppBackend.Failure {
        Task t = tasks.get(id);
        if (t == null) throw new AppBackend.Failure(4004, "no task " + id);
        return t;
    }

    private Object done(AppBackend.Request r) throws Exception {
        String sub = r.body.optString("sub_task_id", "");
        Task t = find(sub.isEmpty() ? r.body.optString("task_id") : sub);
        if ("rewarded".equals(t.status)) throw new AppBackend.Failure(4009, "already rewarded");
        if (t.sspActId != null) {
            // A repeatable ad task pays on each report, up to its limit.
            if (t.rewarded >= t.rewardLimit) throw new AppBackend.Failure(4009, "limit reached");
            t.rewarded++;
            coinsDrawn += t.amount;
            if (t.rewarded >= t.rewardLimit) t.status = "rewarded";
        } else {
            t.status = "finished";
        }
        return "";
    }

    private Object drawGift(AppBackend.Request r) throws Exception {
        Task t = find(r.body.optString("task_id"));
        boolean drawable = "finished".equals(t.status)
                || ((t.drawnByApp || "user_limit".equals(t.subType)) && "un_finished".equals(t.status));
        if (!drawable) throw new AppBackend.Failure(4010, "task " + t.id + " is " + t.status);
        if (!t.eachDraw) t.status = "rewarded";
        coinsDrawn += t.amount;
        JSONObject gift = new JSONObject().put("gift_type", "gold_coin").put("amount", t.amount);
        if (t.goldSubType > 0) gift.put("gold_sub_type", t.goldSubType).put("rmb", t.amount / (double) COINS_PER_YUAN);
        return new JSONObject().put("gift_info", new JSONArray().put(gift));
    }

    private Object withdrawPops(AppBackend.Request r) throws Exception {
        double yuan = coinsDrawn / (double) COINS_PER_YUAN;
        boolean can = yuan >= MIN_WITHDRAW_YUAN;
        return new JSONArray().put(new JSONObject().put("pop_type", can ? "can_withdraw" : "withdraw_later")
                .put("title", can ? "可提现" : "再攒一些可提现")
                .put("amount", String.format("%.2f", can ? yuan : MIN_WITHDRAW_YUAN - yuan)));
    }

    /** The gift and what a month of daily watching pays, in yuan. */
    private Object newUserGift(AppBackend.Request r) throws Exception {
        int daily = 0;
        for (Task t : byType.get("duration_daily")) for (Task s : t.stages) daily += s.amount;
        return new JSONObject()
                .put("new_user_total_money", String.format("%.2f", NEW_USER_GIFT_COINS / (double) COINS_PER_YUAN))
                .put("month_total_money", String.format("%.2f", 30.0 * daily / COINS_PER_YUAN));
    }
}
