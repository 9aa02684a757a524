/*
 * Builds a verse reference made of the book name, the chapter and the verse numbers, optionally
 * followed by each verse's text on its own line. formatSelection turns a set of verse numbers into
 * ids, loads those verses from BibleDatabase and passes them to formatPassage.
 */
package king.james.bible.android.settings;

import android.text.Html;

import king.james.bible.android.database.BibleDatabase;
import king.james.bible.android.model.Category;

import java.util.List;
import java.util.TreeSet;

public class VerseFormatter {
		private static String verseNumberAt( List<Category> selection, int location ) {
				return Integer.toString(selection.get(location).getCount());
		}

		/**
		 * Expects selection in ascending verse order: getCount is read as the verse number, and
		 * ranges are found by comparing neighbours.
		 */
		public static String formatPassage( List<Category> selection, int book, int chapter, boolean selectedText ) {
				BibleDatabase db = BibleDatabase.getInstance();

				StringBuilder constructedPassage = new StringBuilder();

				if (!selection.isEmpty())
						constructedPassage.append(verseNumberAt(selection, 0));

				boolean seekingEndOfRange = false;

				// Consecutive verse numbers collapse into ranges such as "1-3,5"
				for (int i = 1; i < selection.size(); i ++) {
						if ((selection.get(i - 1).getCount() + 1) != selection.get(i).getCount()) {
								if (seekingEndOfRange) {
										constructedPassage.append("-")
														.append(verseNumberAt(selection, i - 1)).append(",");
										seekingEndOfRange = false;
								} else {
										constructedPassage.append(",");
								}
								constructedPassage.append(verseNumberAt(selection, i));
						} else if ((i + 1) == selection.size()) {
								constructedPassage.append("-").append(verseNumberAt(selection, i));
						} else {
								seekingEndOfRange = true;
						}
				}

				StringBuilder buildStr =  new StringBuilder()
								.append(db.getBookName(book)).append(" ")
								.append(Integer.toString(chapter))
								.append(selection.isEmpty() ? "" : ":" + constructedPassage.toString());

				if (!selectedText) return buildStr.toString();

				for (Category passage : selection) {
						buildStr.append("\n[").append(passage.getCount()).append("]");
						// fromHtml removes the markup, and only the characters stay once the
						// builder becomes a String.
						buildStr.append(Html.fromHtml(passage.getName()));
				}

				return buildStr.toString();
		}

		public static String formatSelection(TreeSet<Integer> selection, int book, int chapter) {
				// Defaults to including the verse texts.
				return formatSelection(selection, book, chapter, true);
		}

		public static String formatSelection(final TreeSet<Integer> selection, final int book,
																				 final int chapter, final boolean selectedText) {
				List<Category> passages;

				try {
						// An empty selection leaves a null element here, which fails to unbox and yields ""
						Integer[] values = selection.toArray(new Integer[]{0});
						int[] ids = new int[values.length];
						for(int i = 0; i < ids.length; i ++) {
								ids[i] = values[i];
						}

						passages = BibleDatabase.getInstance().getVerses(book, chapter, ids);
				} catch (Exception ex) {
						return "";
				}

				return formatPassage(passages, book, chapter, selectedText);
		}
}
