// Stand-in for the notepad app's notes provider (authority com.elvator.notepad), registered in
// Robolectric by runs and tests. URI: content://com.elvator.notepad/notes,
// columns: _id (0), title (1), content (2).
package stubs.providers;

public class NoteProvider extends SimpleTableProvider
{
	public static final String AUTHORITY = "com.elvator.notepad";

	public NoteProvider()
	{
		super("notes", "_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT");
	}
}
