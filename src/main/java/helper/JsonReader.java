package helper;

/**
 * Holds a server response and hands back the JSON object text in it, from the first '{' to the
 * last '}', so stray bytes around the object do not break parsing.
 */
public class JsonReader {
    private String data;

    public void setData(String data) {
        this.data = data;
    }

    /**
     * The object text, or the whole response when it holds no braces ("" when none was set), so
     * that parsing it fails with a JSONException.
     */
    public String getData() {
        if (data == null) {
            return "";
        }
        int start = data.indexOf('{');
        int end = data.lastIndexOf('}');
        // When there is no '{', or the last '}' comes before the first '{', the text is returned
        // whole for the parser to reject.
        if (start < 0 || end < start) {
            return data;
        }
        return data.substring(start, end + 1);
    }
}
