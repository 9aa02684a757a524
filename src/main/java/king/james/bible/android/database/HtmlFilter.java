/*
 * Builds SQL condition fragments that drop rows whose column text contains markup for a tag or
 * attribute the user typed as a search word. buildFilter joins the output of buildTagClauses and
 * buildAttributeClauses. Each of those scans the query words, strips markup characters from each
 * one, and on a case-insensitive match with an enum constant appends that constant's group of NOT
 * LIKE tests once. Every test starts with AND, so the result must follow an existing condition,
 * and it is empty when no word names a supported tag or attribute.
 */
package king.james.bible.android.database;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HtmlFilter {

    /**
     * Fixed sets of markup names the filter recognises; each all() returns a new list in
     * declaration order, which is the order the matching loops try them.
     */
    public static class HtmlElements {
        public static enum TagType {
            font, em, b, strong;
            public static List<TagType> all() {
                List<TagType> tagTypes = new ArrayList<TagType>();
                tagTypes.add(font);
                tagTypes.add(em);
                tagTypes.add(b);
                tagTypes.add(strong);
                return tagTypes;
            }
        }
        public static enum AttributeType {
            color;
            public static List<AttributeType> all() {
                List<AttributeType> attributeTypes = new ArrayList<AttributeType>();
                attributeTypes.add(color);
                return attributeTypes;
            }
        }
    }

    /**
     * Adds three NOT LIKE tests on the upper-cased column; for color the patterns are '%color=%',
     * '%color="%' and '%color="#%'.
     */
    private static String attributeClause(String key, HtmlElements.AttributeType value) {
        // Exclude name=
        StringBuffer excludeEquals = new StringBuffer();
        excludeEquals.append(" AND ")
                .append(" UPPER(").append(key).append(") NOT LIKE ").append("'%").append(value.name()).append("=%' ");
        // Exclude name="
        StringBuffer excludeQuote = new StringBuffer();
        excludeQuote.append(" AND ")
                .append(" UPPER(").append(key).append(") NOT LIKE ").append("'%").append(value.name()).append("=\"%' ");
        // Exclude name="#
        StringBuffer excludeHash = new StringBuffer();
        excludeHash.append(" AND ")
                .append(" UPPER(").append(key).append(") NOT LIKE ").append("'%").append(value.name()).append("=\"#%' ");

        StringBuffer filterClause = new StringBuffer();
        filterClause.append(excludeEquals)
                .append(excludeQuote)
                .append(excludeHash);
        return filterClause.toString();
    }

    /**
     * Adds four NOT LIKE tests per tag; for b they reject text containing <b, b>, </b or /b,
     * covering the opening and closing forms.
     */
    private static String tagClause(String key, HtmlElements.TagType value) {
        // Everything after < excluded
        StringBuffer excludeBegin = new StringBuffer();
        excludeBegin.append(" AND ")
                .append(" UPPER(").append(key).append(") NOT LIKE ").append("'%<").append(value.name()).append("%' ");
        // Everything before > excluded
        StringBuffer excludeEnd = new StringBuffer();
        excludeEnd.append(" AND ")
                .append(" UPPER(").append(key).append(") NOT LIKE ").append("'%").append(value.name()).append(">%' ");
        // Everything after </ excluded
        StringBuffer excludeCloseTag = new StringBuffer();
        excludeCloseTag.append(" AND ")
                .append(" UPPER(").append(key).append(") NOT LIKE ").append("'%</").append(value.name()).append("%' ");
        // Everything after / excluded
        StringBuffer excludeCloseSlash = new StringBuffer();
        excludeCloseSlash.append(" AND ")
                .append(" UPPER(").append(key).append(") NOT LIKE ").append("'%/").append(value.name()).append("%' ");

        StringBuffer filterClause = new StringBuffer();
        filterClause.append(excludeBegin)
                .append(excludeEnd)
                .append(excludeCloseTag)
                .append(excludeCloseSlash);
        return filterClause.toString();
    }

    /**
     * Tag tests come first, then attribute tests; with the words {"<b>", "color"} the result holds
     * four tag tests followed by three attribute tests.
     */
    public static String buildFilter(String key, String[] queryWords) {
        StringBuffer filterClause = new StringBuffer();
        filterClause.append(buildTagClauses(key, queryWords))
                .append(buildAttributeClauses(key, queryWords));
        return filterClause.toString();
    }

    public static String buildTagClauses(String key, String[] queryWords) {
        // Records tag types already emitted, so a tag typed twice, such as "<b>" and "</b>", adds
        // its tests only once.
        Set<HtmlElements.TagType> tagTypes = new HashSet<HtmlElements.TagType>();
        StringBuffer filterClause = new StringBuffer();
        for(int i = 0; i < queryWords.length; i++) {
            for(HtmlElements.TagType tagType : HtmlElements.TagType.all()) {
                // Stripping <, > and / lets "<em>", "</em>" and "em" all match em, while a word
                // with other characters, such as "<font color", matches nothing.
                String tag = queryWords[i]
                        .replaceAll("<", "")
                        .replaceAll(">", "")
                        .replaceAll("/", "");
                if (tag.equalsIgnoreCase(tagType.name()) && !tagTypes.contains(tagType)) {
                    filterClause.append(HtmlFilter.tagClause(key, tagType));
                    tagTypes.add(tagType);
                    // A word can name only one tag, so the remaining types are skipped once one
                    // matched.
                    break;
                }
            }
        }
        return filterClause.toString();
    }

    public static String buildAttributeClauses(String key, String[] queryWords) {
        Set<HtmlElements.AttributeType> attributeTypes = new HashSet<HtmlElements.AttributeType>();
        StringBuffer filterClause = new StringBuffer();
        for(int i = 0; i < queryWords.length; i++) {
            for(HtmlElements.AttributeType attributeType : HtmlElements.AttributeType.all()) {
                // Removing =, " and # makes "color=", "color="#" and "COLOR" all match color.
                String word = queryWords[i]
                        .replaceAll("=", "")
                        .replaceAll("\"", "")
                        .replaceAll("#", "");
                if (word.equalsIgnoreCase(attributeType.name()) && !attributeTypes.contains(attributeType)) {
                    filterClause.append(HtmlFilter.attributeClause(key, attributeType));
                    attributeTypes.add(attributeType);
                    break;
                }
            }
        }
        return  filterClause.toString();
    }
}
