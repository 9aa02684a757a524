/*
 * Immutable description of a language: a display name, a language code, a region, and a lookup key
 * made of the code, an underscore and the region. For example, code "en" with region "US" gives
 * the key "en_US"; a null region becomes empty and gives "en_".
 */
package king.james.bible.android.sound.model;

/**
 * Language data transfer object (DTO).
 */
public class Language {

    private String key;
    private String name;
    private String code;
    private String region;

    /**
     * Constructs a new language; null values are replaced by empty strings.
     */
    public Language(String name, String code, String region) {
        if (null == name)
            name = "";

        if (null == code)
            code = "";

        if (null == region)
            region = "";

        // Built after the null replacement, so the key never contains the text "null" and always
        // contains the underscore.
        this.key = code + "_" + region;
        this.name = name;
        this.code = code;
        this.region = region;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getRegion() {
        return region;
    }

}
