// Stand-in for the input method's common-phrase provider (authority com.elvator.inputmethod),
// registered in Robolectric by runs and tests. URI: content://com.elvator.inputmethod/commonphrases,
// columns: _id (0), phrase (1).
package stubs.providers;

public class PhraseProvider extends SimpleTableProvider
{
	public static final String AUTHORITY = "com.elvator.inputmethod";

	public PhraseProvider()
	{
		super("commonphrases", "_id INTEGER PRIMARY KEY AUTOINCREMENT, phrase TEXT");
	}
}
