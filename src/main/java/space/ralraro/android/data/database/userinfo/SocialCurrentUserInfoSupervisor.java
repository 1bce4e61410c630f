/*
 * Keeps an in-memory list of the current users, each with its friends list, and mirrors each
 * change to the database on a new background thread. The single instance is created by the first
 * getInstance call and starts a thread that loads every stored user and that user's friends, then
 * sets loaded and runs the listeners queued by whenDbLoaded on the main thread. Apart from
 * updateCurrentUser, each add, remove and update call changes the in-memory lists at once and
 * writes to the database afterwards. SocialUserDatabase.init has to run before the first
 * getInstance, because the load thread reaches the database through it.
 */
package space.ralraro.android.data.database.userinfo;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import space.ralraro.android.social.SocialCurrentUserInfo;
import space.ralraro.android.social.SocialUserInfo;

public class SocialCurrentUserInfoSupervisor {
    public static SocialCurrentUserInfoSupervisor instance = null;

    /**
     * Callback for code that needs the stored users to be loaded; it is registered through
     * whenDbLoaded.
     */
    public interface OnDbLoaded {
        public void onLoaded();
    }

    /**
     * Result of diffFriends: the friends to insert, to update and to delete. size adds the three
     * lists together, so 0 means nothing changed.
     */
    public static class UserFriendsDiff {
        public final ArrayList<SocialUserInfo> added = new ArrayList<>();

        public final ArrayList<SocialUserInfo> changed = new ArrayList<>();
        public final ArrayList<SocialUserInfo> removed = new ArrayList<>();

        public ArrayList<SocialUserInfo> getChanged() {
            return changed;
        }

        public ArrayList<SocialUserInfo> getRemoved() {
            return removed;
        }

        public ArrayList<SocialUserInfo> getAdded() {
            return added;
        }

        public int size() {
            return added.size() + changed.size() + removed.size();
        }
    }

    /**
     * The load thread replaces this list wholesale when stored rows exist. When none exist, it
     * keeps whatever was added before loading finished.
     */
    public ArrayList<SocialCurrentUserInfo> currentUsers = new ArrayList<>();

    public ArrayList<OnDbLoaded> dbLoadedListeners = new ArrayList<>();

    /**
     * Set by the load thread just before the listeners are posted; it stays false if the load
     * throws an SQLiteException.
     */
    public boolean loaded = false;

    public Runnable loadTask = null;

    /**
     * The first call creates the instance, which also starts the load thread; later calls return
     * that same object.
     */
    public static SocialCurrentUserInfoSupervisor getInstance() {
        if (instance == null) {
            instance = new SocialCurrentUserInfoSupervisor();
        }
        return instance;
    }

    @SuppressLint("CheckResult")
    private SocialCurrentUserInfoSupervisor() {
        loadTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // Rows are read only when the count is not zero. Each user's friends are then
                    // fetched by that user's local id, the same value that addCurrentUser and
                    // diffFriends put into a friend's currentUserId.
                    if (SocialUserDatabase.getInstance().getDatabase().getSocialCurrentUserInfoDao().countCurrentUserInfos() != 0) {
                        currentUsers = new ArrayList<>(SocialUserDatabase.getInstance().getDatabase().getSocialCurrentUserInfoDao().getAllCurrentUserInfos());
                        for (SocialCurrentUserInfo cui : currentUsers) {
                            cui.setFriends(new ArrayList<>(SocialUserDatabase.getInstance().getDatabase().getSocialUserInfoDao().findByCurrentUserId(cui.getLocalId())));
                        }
                    }
                    // Skipped when any query above throws an SQLiteException, in which case loaded
                    // stays false; loadTask is cleared either way.
                    notifyDbLoaded();
                } catch (SQLiteException e) {
                }
                loadTask = null;
            }

            void notifyDbLoaded() {
                SocialCurrentUserInfoSupervisor.this.loaded = true;
                // Posting to the main looper runs the listeners on the main thread after loaded
                // has been set. The list is cleared once they have run, so each queued listener is
                // called once.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (OnDbLoaded l : dbLoadedListeners) {
                            l.onLoaded();
                        }
                        dbLoadedListeners.clear();
                    }
                });
            }
        };

        new Thread(loadTask).start();
    }

    /**
     * Queues the listener until loading finishes, or calls it at once on the calling thread if
     * loading is already done.
     */
    public void whenDbLoaded(OnDbLoaded lst) {
        if (!loaded) {
            dbLoadedListeners.add(lst);
        } else {
            lst.onLoaded();
        }
    }

    @SuppressLint("CheckResult")
    public void addCurrentUser(SocialCurrentUserInfo currentUser) {
        currentUsers.add(currentUser);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long id = SocialUserDatabase.getInstance().getDatabase().getSocialCurrentUserInfoDao().insertCurrentUserInfo(currentUser);
                currentUser.setLocalId(id);
                ArrayList<SocialUserInfo> addUserInfos = new ArrayList<>(currentUser.getFriends());
                // The friends list is emptied first because addUserInfos appends the given friends
                // to it again; without this step each friend would appear twice. setLocalId must
                // also come before addUserInfos, because that method looks the user up by its
                // local id.
                currentUser.setFriends(new ArrayList<>());
                for (SocialUserInfo ui : addUserInfos) {
                    ui.setCurrentUserId(currentUser.getLocalId());
                }
                addUserInfos(addUserInfos);
            }
        }).start();
    }

    @SuppressLint("CheckResult")
    public void updateCurrentUser(SocialCurrentUserInfo currentUser) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SocialUserDatabase.getInstance().getDatabase().getSocialCurrentUserInfoDao().updateCurrentUserInfo(currentUser);
            }
        }).start();
    }

    @SuppressLint("CheckResult")
    public void removeCurrentUser(SocialCurrentUserInfo currentUser) {
        // The in-memory entry is found by network and user id rather than by identity, so the
        // object removed from the list can differ from the argument, while the row deleted is the
        // one with the argument's local id. getUserInfo() must not be null here.
        currentUsers.remove(findCurrentUser(currentUser.getNetwork(), currentUser.getUserInfo().getUserId()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                SocialUserDatabase.getInstance().getDatabase().getSocialCurrentUserInfoDao().deleteCurrentUserInfo(currentUser);
            }
        }).start();
    }

    /**
     * Linear search that returns the first user whose local id matches, or null if none does.
     */
    public final SocialCurrentUserInfo findCurrentUserById(long id) {
        for (SocialCurrentUserInfo cui : currentUsers) {
            if (cui.getLocalId() == id) {
                return cui;
            }
        }
        return null;
    }

    public SocialCurrentUserInfo findCurrentUserByNet(String net) {
        return findCurrentUser(net, null);
    }

    /**
     * Returns null for a null or empty network. A null id matches the first user of that network,
     * which is how findCurrentUserByNet works.
     */
    public SocialCurrentUserInfo findCurrentUser(String net, String id) {
        if (net == null || net.length() == 0) {
            return null;
        }
        for (SocialCurrentUserInfo cui : currentUsers) {
            if (!net.equals(cui.getNetwork())) {
                continue;
            }
            if (id == null || id.equals(cui.getUserInfo().getUserId())) {
                return cui;
            }
        }
        return null;
    }

    /**
     * Returns null when the networks differ, and otherwise matches friends by user id. Old friends
     * missing from the new list go to removed, new friends missing from the old list go to added,
     * and matched pairs that are not equal go to changed with the new object. For example, old {a,
     * b} and new {b2, c}, where b2 has b's id but differs, gives removed [a], changed [b2], added
     * [c], size 3.
     */
    public UserFriendsDiff diffFriends(SocialCurrentUserInfo oldCui, SocialCurrentUserInfo newCui) {
        if (!oldCui.getNetwork().equals(newCui.getNetwork())) {
            return null;
        }
        UserFriendsDiff result = new UserFriendsDiff();
        for (SocialUserInfo uiOld : oldCui.getFriends()) {
            boolean found = false;
            for (SocialUserInfo uiNew : newCui.getFriends()) {
                if (uiNew.getUserId().equals(uiOld.getUserId())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                result.getRemoved().add(uiOld);
            }
        }
        for (SocialUserInfo uiNew : newCui.getFriends()) {
            SocialUserInfo uiOld = null;
            for (SocialUserInfo ui : oldCui.getFriends()) {
                if (uiNew.getUserId().equals(ui.getUserId())) {
                    uiOld = ui;
                    break;
                }
            }
            if (uiOld == null) {
                result.getAdded().add(uiNew);
                // Added and changed entries are tagged with the old user's local id, and changed
                // ones also take the old dbId so that a later update reaches the existing row.
                // These writes change the objects in newCui's list.
                uiNew.setCurrentUserId(oldCui.getLocalId());
            } else if (!uiNew.equals(uiOld)) {
                result.getChanged().add(uiNew);
                uiNew.setDbId(uiOld.getDbId());
                uiNew.setCurrentUserId(oldCui.getLocalId());
            }
        }
        return result;
    }

    /**
     * Every item is filed under the user named by the first item's currentUserId. Nothing happens
     * if the list is null or empty, or if that user is not in memory. The items join the friends
     * list at once and are inserted afterwards on a thread.
     */
    public void addUserInfos(List<SocialUserInfo> unl) {
        if (unl == null || unl.size() == 0) {
            return;
        }
        SocialCurrentUserInfo cui = findCurrentUserById(unl.get(0).getCurrentUserId());
        if (cui == null) {
            return;
        }
        if (cui.getFriends() == null) {
            cui.setFriends(new ArrayList<>());
        }
        cui.getFriends().addAll(unl);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (SocialUserInfo ui : unl) {
                    // dbId is set to 0 before the insert and then replaced by the id that the
                    // insert returns.
                    ui.setDbId(0);
                    ui.setDbId(SocialUserDatabase.getInstance().getDatabase().getSocialUserInfoDao().insert(ui));
                }
            }
        }).start();
    }

    @SuppressLint("CheckResult")
    public void removeUserInfos(List<SocialUserInfo> unl) {
        if (unl == null || unl.size() == 0) {
            return;
        }
        SocialCurrentUserInfo cui = findCurrentUserById(unl.get(0).getCurrentUserId());
        if (cui == null) {
            return;
        }
        if (cui.getFriends() == null) {
            cui.setFriends(new ArrayList<>());
        }
        ArrayList<SocialUserInfo> rl = new ArrayList<>();
        for (SocialUserInfo ui : unl) {
            for (int i = cui.getFriends().size() - 1; i >= 0; i--) {
                SocialUserInfo cuifr = cui.getFriends().get(i);
                if (cuifr.getUserId().equals(ui.getUserId())) {
                    rl.add(cuifr);
                }
            }
        }
        for (SocialUserInfo remNui : rl) {
            cui.getFriends().remove(remNui);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (SocialUserInfo remNui : rl) {
                    SocialUserDatabase.getInstance().getDatabase().getSocialUserInfoDao().delete(remNui);
                }
            }
        }).start();
    }

    @SuppressLint("CheckResult")
    public void updateUserInfos(List<SocialUserInfo> unl) {
        if (unl == null || unl.size() == 0) {
            return;
        }
        SocialCurrentUserInfo cui = findCurrentUserById(unl.get(0).getCurrentUserId());
        if (cui == null) {
            return;
        }
        if (cui.getFriends() == null) {
            cui.setFriends(new ArrayList<>());
        }
        for (SocialUserInfo ui : unl) {
            for (int i = cui.getFriends().size() - 1; i >= 0; i--) {
                SocialUserInfo cuifr = cui.getFriends().get(i);
                if (cuifr.getUserId().equals(ui.getUserId())) {
                    cui.getFriends().remove(cuifr);
                    cui.getFriends().add(i, ui);
                }
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (SocialUserInfo ui : unl) {
                    SocialUserDatabase.getInstance().getDatabase().getSocialUserInfoDao().update(ui);
                }
            }
        }).start();
    }

    /**
     * Returns the live list rather than a copy, so a change made by a caller alters the
     * supervisor's state directly.
     */
    public ArrayList<SocialCurrentUserInfo> getCurrentUsers() {
        return currentUsers;
    }
}
