/*
 * Fits verse text and views to the display settings in AppSettings. stripStyleTags removes colour
 * and emphasis markup the user has turned off, and applyTextSettings sets typeface, size and line
 * spacing on a TextView.
 */
package king.james.bible.android.settings;

import android.util.TypedValue;
import android.widget.TextView;

import king.james.bible.android.database.HtmlFilter.HtmlElements;

public class TextFormatter
{
		public static String stripStyleTags( String s )
		{
				if (s == null)
						return "";

				String ret = s;

				AppSettings settings = AppSettings.getInstance();

				if (!settings.isFontColorEnabled())
				{
						// Only a font tag with exactly this colour attribute and quoting is
						// removed, while every closing font tag is removed.
						String fontOpenTag = "<" + HtmlElements.TagType.font.name()+" "+
										HtmlElements.AttributeType.color.name()+"=\"#bf360c\">";
						String fontCloseTag = "</" + HtmlElements.TagType.font.name()+">";

						ret = ret.replace( fontOpenTag, "" );
						ret = ret.replace( fontCloseTag, "" );
				}

				if (!settings.isEmphasisEnabled())
				{
						String emOpenTag = "<" + HtmlElements.TagType.em.name() + ">";
						String emCloseTag = "</" + HtmlElements.TagType.em.name() + ">";

						ret = ret.replace( emOpenTag, "" );
						ret = ret.replace( emCloseTag, "" );
				}

				return ret;
		}

		public static void applyTextSettings(TextView view)
		{
				// The size is truncated to an int and applied in sp, so 18.7 becomes 18 sp.
				int fontSize = (int) AppSettings.getInstance().getTextSize();
				float lineSpacing = AppSettings.getInstance().getLineSpacing();

				view.setTypeface(
								AppSettings.getInstance().getTypeface());
				view.setTextSize( TypedValue.COMPLEX_UNIT_SP, fontSize);
				view.setLineSpacing( 0.0f, lineSpacing );
		}
}
