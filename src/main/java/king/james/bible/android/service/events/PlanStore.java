/*
 * Persists a plan through a new ChapterRepository on each call, from one shared instance. A null
 * plan is ignored and nothing is written.
 */
package king.james.bible.android.service.events;

import king.james.bible.android.database.repository.ChapterRepository;
import king.james.bible.android.model.Book;

/**
 * Stores a plan whose days were loaded in the background.
 */
public class PlanStore {

    private static PlanStore instance;

    public static synchronized PlanStore getInstance() {
        if (instance == null) {
            instance = new PlanStore();
        }
        return instance;
    }

    public void update(Book plan) {
        if (plan != null) {
            new ChapterRepository().saveBook(plan);
        }
    }
}
