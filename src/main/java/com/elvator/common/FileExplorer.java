/*
 * Lets the user browse storage level by level and returns the absolute path of the file they pick
 * as the FilePathName extra with RESULT_OK. pathStack holds the directory shown at each list
 * level, and level n lists pathStack.get(n - 1). Clicking a directory pushes it onto the stack and
 * enters a new level; back pops the stack. cachedFiles carries a directory listing from the click
 * into the refresher of the level just entered. A starting TargetPath is expanded upward into a
 * chain of parent levels so back can climb toward the storage root.
 */
package com.elvator.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileExplorer extends ListTouchFormActivity {
	// 调用类型：0 无，1 音乐，2 书目，3 按后缀筛选，4 VCF文件
	int invokeType;

	/**
	 * Directory for each list level, with the root at index 0; it must stay in step with
	 * mCurrentLevel, since both refreshers index it by mCurrentLevel - 1.
	 */
	ArrayList<File> pathStack = new ArrayList<File>();

	ListRefresher listRefresher = new ListRefresher() {
		@Override
		public void refreshItemList() {
			mItemList.clear();

			File currentDirectory = pathStack.get(mCurrentLevel - 1);

			// Reuses the listing made by the directory click when one is cached; otherwise it
			// lists the current directory with the explorer filter.
			if(cachedFiles == null)
				cachedFiles = currentDirectory.listFiles(new ExplorerFileFilter(FileExplorer.this));

			if(cachedFiles == null || cachedFiles.length <= 0)
				return;
			List<File> fileList = Arrays.asList(cachedFiles);

			// Directories sort before files, and entries of the same kind sort by case-sensitive
			// name. For example, [b.txt, Music, a.mp3] becomes [Music, a.mp3, b.txt].
			Collections.sort(fileList, new Comparator() {
				public int compareFiles(File file1, File file2) {
					int ret;

					// 目录排在文件前面，其余按名称排序
					if(file1.isDirectory() && file2.isFile())
						ret = -1;
					else if(file1.isFile() && file2.isDirectory())
						ret = 1;
					else
						ret = file1.getName().compareTo(file2.getName());
					return(ret);
				}

				@Override
				public int compare(Object o1, Object o2) {
					return this.compareFiles((File) o1, (File) o2);
				}
			});

			for(File file : fileList)
				mItemList.add(new FileItem(file));
		}
	};

	/**
	 * Set by a directory click just before a new level is entered, so listRefresher does not list
	 * the same directory twice; null forces a fresh listFiles call.
	 */
	File cachedFiles[] = null;
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int index, long id) {
			FileItem item = (FileItem)mItemList.get(index);

			if(item.file.isDirectory()) {
				cachedFiles = item.file.listFiles(new ExplorerFileFilter(FileExplorer.this));

				// An empty or unreadable directory is announced and the user stays at the current
				// level; nothing is pushed.
				if(cachedFiles == null || cachedFiles.length <= 0) {
					SpeechManager.getInstance().speakNow("此目录下没有文件");
					return;
				}
				// If the stack already reaches beyond the current level, the slot at mCurrentLevel
				// - 1 is overwritten; otherwise the directory is appended.
				if(pathStack.size() > mCurrentLevel)
					pathStack.set(mCurrentLevel - 1, item.file);
				else
					pathStack.add(item.file);

				SpeechManager.getInstance().speakNow("进入");
				ListLevel level = new ListLevel(null, itemClickListener, listRefresher,
						listRefresher);

				if(invokeType == 2) {
					level.setStrings("", getString(StringRes.bookListTitle) + "，该界面是个列表界面，列出了目录下的所有书目，如果书目条数超过一屏的显示，则显示多页。选中并单击一个书目，进入书目阅读界面。");
				} else if(invokeType == 1) {
					level.setStrings("", getString(StringRes.musicListTitle) + "，该界面是个列表界面，列出了目录下的所有音乐文件，如果音乐文件条数超过一屏的显示，则显示多页。选中单击一条音乐，进入音乐播放界面。");
				} else if(invokeType == 4) {
					level.setStrings("VCF文件查找界面", "VCF文件查找界面，该界面是个列表界面，列出了目录下所有VCF联系人备份文件，选中单机一个文件，将会进行联系人导入");
				}

				notifyNewLevelEnter(FileExplorer.this, level);
				postOnCreate();
			} else {
				// Picking a file ends the explorer and returns its absolute path to the caller.
				Intent intent = new Intent();
				intent.putExtra("FilePathName", item.file.getAbsolutePath());
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};

	ListRefresher levelListener = new ListRefresher() {
		@Override
		public void refreshItemList() {
			// At /mnt the storage roots from StorageUtil are listed instead of the real directory
			// contents, and the level is reported directly.
			if(pathStack.get(mCurrentLevel - 1).getAbsolutePath().equals("/mnt")) {
				mItemList.clear();
				postOnCreate();
				for(String path : StorageUtil.getStorageRoots(FileExplorer.this, true)) {
					File file = new File(path);
					mItemList.add(new FileItem(file));
				}
				reportLevel(FileExplorer.this, mCurrentLevel, mItemList.size());
			} else {
				cachedFiles = pathStack.get(mCurrentLevel - 1).listFiles(new ExplorerFileFilter(FileExplorer.this));

				// An empty listing returns without clearing, so the previous items stay shown.
				if(cachedFiles == null || cachedFiles.length <= 0)
					return;
				mItemList.clear();
				ListLevel level = new ListLevel(null, itemClickListener, listRefresher,
						listRefresher);
				if(invokeType == 2) {
					level.setStrings("", getString(StringRes.bookListTitle) + "，该界面是个列表界面，列出了目录下的所有书目，如果书目条数超过一屏的显示，则显示多页。选中并单击一个书目，进入书目阅读界面。");
				} else if(invokeType == 1) {
					level.setStrings("", getString(StringRes.musicListTitle) + "，该界面是个列表界面，列出了目录下的所有音乐文件，如果音乐文件条数超过一屏的显示，则显示多页。选中单击一条音乐，进入音乐播放界面。");
				}
				notifyNewLevelEnter(FileExplorer.this, level);
				postOnCreate();
			}
		}
	};

	/**
	 * Walks from the target directory upward, inserting each directory at the front of pathStack.
	 * When it reaches a storage root, "/" is inserted ahead of that root and the walk stops. It
	 * also stops, without adding anything, at a null parent or /mnt. For example, with root
	 * /storage/emulated/0 and target /storage/emulated/0/Music, the stack becomes [/,
	 * /storage/emulated/0, /storage/emulated/0/Music]. The stack is left untouched if the target
	 * has no filtered entries, if there are no roots, or if the target is not a directory.
	 */
	private void buildPathStack(String targetPath) {
		String[] roots = StorageUtil.getStorageRoots(this, false);

		File file = new File(targetPath);
		File[] files = file.listFiles(new ExplorerFileFilter(this));
		if(files == null || files.length == 0)
			return;

		if(roots == null || roots.length == 0)
			return;

		if(!file.isDirectory())
			return;

		// 从目标目录逐级向上，直到存储根目录或 /mnt
		while(true) {
			pathStack.add(0, file);
			boolean toRoot = false;
			for(String root : roots) {
				if(root.equals(file.getAbsolutePath())) {
					toRoot = true;
					pathStack.add(0, new File("/"));
					break;
				}
			}
			if(toRoot)
				break;

			file = file.getParentFile();
			String path = (file != null) ? file.getAbsolutePath() : null;
			if(path == null || path.equals("/mnt"))
				break;

		}
	}

	@Override
	public void onBackPressed() {
		// Level 1 is the bottom of the stack, so back there cancels the explorer instead of
		// climbing.
		if(mCurrentLevel == 1) {
			setResult(RESULT_CANCELED);
			SpeechManager.getInstance().speakNow("返回");
			finish();
		} else {
			postOnCreate();

			// The cache is cleared before going back so the previous level lists its own directory
			// rather than the child's files.
			cachedFiles = null;
			pathStack.remove(pathStack.size() - 1);
			notifyBackToPreviousLevel(this);
			postOnCreate();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String targetPath = intent.getStringExtra("TargetPath");

		invokeType = intent.getIntExtra("InvokeType", 0);

		// Type 3 needs a Suffix extra; without it the explorer cancels immediately.
		if(invokeType == 3) {
			suffix = intent.getStringExtra("Suffix");
			if(suffix == null) {
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
		}

		// Type 0 means no caller purpose, so nothing is shown.
		if(invokeType == 0) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		pathStack.clear();

		if(targetPath != null) {
			File file = new File(targetPath);
			if(file.exists() && file.isDirectory())
				buildPathStack(targetPath);
		}

		// With no usable TargetPath the explorer starts at "/".
		if(pathStack.size() == 0)
			pathStack.add(new File("/"));

		mCurrentLevel = pathStack.size() - 1;

		ListLevel level = new ListLevel(null, itemClickListener, levelListener, levelListener);
		if(invokeType == 2) {
			level.setStrings(getString(StringRes.bookListTitle), "，该界面是个列表界面，列出了目录下的所有书目，如果书目条数超过一屏的显示，则显示多页。选中并单击一个书目，进入书目阅读界面。");
		} else if(invokeType == 1) {
			level.setStrings(getString(StringRes.musicListTitle), "，该界面是个列表界面，列出了目录下的所有音乐文件，如果音乐文件条数超过一屏的显示，则显示多页。选中单击一条音乐，进入音乐播放界面。");
		} else if(invokeType == 4) {
			level.setStrings("VCF文件查找界面", "VCF文件查找界面，该界面是个列表界面，列出了目录下所有VCF联系人备份文件，选中单机一个文件，将会进行联系人导入");
		}

		// Pre-fills mLevelList with one level per parent in pathStack, so back can climb through
		// them. The first uses levelListener and the rest share a single listRefresher level,
		// which is also the one entered last. For a stack of size 1 the loop does nothing, and the
		// levelListener level is entered directly.
		for(int i = 0; i < pathStack.size() - 1; i ++) {
			if(i == 0) {
				mLevelList.add(level);
				level = new ListLevel(null, itemClickListener, listRefresher, listRefresher);
			}
			else
				mLevelList.add(level);
		}
		notifyNewLevelEnter(this, level);
	}

	@Override
	protected void promptAtSituation(int topItemIndex, int level, int itemsInLevel) {
		// Only the book and music types give a spoken list report. At level 1 the items are
		// counted as directories; deeper levels count them as books or music.
		if(mCurrentLevel == 1) {
			if(invokeType == 2)
				listReportTemplate(topItemIndex, level, itemsInLevel, "目录文件列表界面", "个目录");
			else if(invokeType == 1)
				listReportTemplate(topItemIndex, level, itemsInLevel, "目录文件列表界面", "个目录");

		} else {
			if(invokeType == 2)
				listReportTemplate(topItemIndex, level, itemsInLevel, "目录文件列表界面", "本书目");
			else if(invokeType == 1)
				listReportTemplate(topItemIndex, level, itemsInLevel, "目录文件列表界面", "个音乐");
		}
	}

	String suffix = null;
}
