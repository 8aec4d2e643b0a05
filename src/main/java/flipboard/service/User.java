/*
 * Holds the user's identity, accounts by service, magazines and the section list with the home
 * section first. update takes over a server UserState and always reports the magazine list to
 * observers. Sections are found by remote id; joinBoards merges a fetched list of boards into the
 * sections while leaving sections without a board id in place.
 */
package flipboard.service;

import flipboard.model.Magazine;
import flipboard.model.UserState;
import flipboard.toolbox.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's user: anonymous (uid "0", no flipboard account) until signed in. Observers get
 * update(this, User$Message, data).
 */
public class User {
    /**
     * Sent by FlapClient as "userid"; replaced by update.
     */
    public String uid = "0";
    public boolean emailConfirmed;
    public final Section homeSection;
    public final List<Section> sections = new ArrayList<>();
    /**
     * One account per service; a later account of the same service replaces the earlier one.
     */
    private final Map<String, Account> accounts = new HashMap<>();
    private List<Magazine> magazines = new ArrayList<>();
    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    User(String homeTitle) {
        // The home section has id "home" and service "flipboard", and stays first in sections.
        homeSection = new Section("home", homeTitle, "flipboard", null, false);
        sections.add(homeSection);
    }

    void update(UserState state) {
        uid = state.uid;
        emailConfirmed = state.emailConfirmed;
        // A state without an account keeps the accounts already stored.
        if (state.account != null) {
            accounts.put(state.account.service, state.account);
        }
        // Never null after update: a missing list becomes an empty one.
        magazines = state.magazines != null ? state.magazines : new ArrayList<Magazine>();
        // Sent on every update, whether or not the magazines changed.
        notifyObservers(User$Message.MAGAZINES_CHANGED, magazines);
    }

    public Account getAccount(String service) {
        return accounts.get(service);
    }

    public boolean isAnonymous() {
        // Anonymous until update stores an account whose service is "flipboard".
        return getAccount("flipboard") == null;
    }

    public List<Section> getSections() {
        return sections;
    }

    public Section findSectionById(String sectionId) {
        for (Section section : sections) {
            // The first section with that id wins; null when none matches.
            if (section.getSectionId().equals(sectionId)) {
                return section;
            }
        }
        return null;
    }

    public void addSection(Section section) {
        sections.add(section);
    }

    /**
     * The fetched boards stand among the sections, one Section a board: a board already there by
     * id keeps its Section, a new one is added and a board no longer fetched leaves. Returns the
     * boards' Sections in the fetched order.
     */
    public List<Section> joinBoards(List<Section> boards) {
        List<Section> joined = new ArrayList<>();
        for (Section board : boards) {
            Section section = findSectionById(board.getSectionId());
            if (section == null) {
                section = board;
                sections.add(section);
            }
            joined.add(section);
        }
        // Only sections with a board id can leave, so the home section and followed sections stay;
        // e.g. sections home, b1, b2 with fetched b2, b3 become home, b2, b3, and b2, b3 is
        // returned.
        sections.removeIf(section -> section.tocSection.boardId != null && !joined.contains(section));
        return joined;
    }

    public void markSectionViewed(Section section) {
        // Wall-clock milliseconds.
        section.lastViewed = System.currentTimeMillis();
    }

    public List<Magazine> getMagazines() {
        return magazines;
    }

    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    private void notifyObservers(User$Message message, Object data) {
        for (Observer observer : observers) {
            observer.update(this, message, data);
        }
    }
}
