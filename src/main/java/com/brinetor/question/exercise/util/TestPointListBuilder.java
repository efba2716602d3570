/*
 * Turns chapters, sections and test points ("dots") into MultilevelItemWrapper entries for a
 * three-level list. Chapters are built on their own. Sections are built per chapter, and each
 * section gets its dots as a ready-made child list. Every wrapper copies the subject, chapter and
 * section ids and flags from the level above, so any node carries its full path. Coordinates
 * record position as x for chapter, y for section and z for dot.
 */
package com.brinetor.question.exercise.util;

import com.brinetor.base.model.MultilevelItemWrapper;
import com.brinetor.question.exercise.model.ChapterItem;
import com.brinetor.question.exercise.model.TestPointListDot;
import com.brinetor.question.exercise.model.TestPointListItem;
import com.brinetor.question.exercise.model.TestPointListItemWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试点列表构建类
 */
public class TestPointListBuilder {
	
	/**
	 * 生成章节列表数据包装类对象，描述章的信息
	 * 
	 * @param data
	 * @param subjectId
	 * @param subjectFlag
	 * @return
	 */
	public static List<MultilevelItemWrapper<TestPointListItemWrapper>> buildChapterItems(
			List<ChapterItem> data, String subjectId, String subjectFlag) {
		List<MultilevelItemWrapper<TestPointListItemWrapper>> items = new ArrayList<>();
		// A null or empty chapter list gives an empty result.
		if (data == null || data.size() == 0) {
			return items;
		}
		for (int i = 0; i < data.size(); i++) {
			ChapterItem item = data.get(i);
			TestPointListItemWrapper dataWrapper = new TestPointListItemWrapper();
			dataWrapper.chapter = item;
			dataWrapper.subjectId = subjectId;
			dataWrapper.subjectFlag = subjectFlag;
			dataWrapper.chapterId = item.getId();
			dataWrapper.chapterFlag = item.getEdu_flag();
			// The fourth argument is -1 here. Sections pass their chapter's position, and dots
			// pass their section's position.
			MultilevelItemWrapper<TestPointListItemWrapper> packedItem = new MultilevelItemWrapper<>(true, false, 1, -1, i, dataWrapper);
			// x is the chapter's index in data, and is later passed back in as parentPositon.
			packedItem.getCoordinate().setX(i);
			items.add(packedItem);
		}
		return items;
	}
	
	/**
	 * 生成节列表数据包装类对象，描述节的信息
	 * 
	 * @param parentPositon
	 * @param chapter
	 * @param sections
	 * @return
	 */
	public static List<MultilevelItemWrapper<TestPointListItemWrapper>> buildSectionItems (
			int parentPositon, TestPointListItemWrapper chapter, List<TestPointListItem> sections) {
		List<MultilevelItemWrapper<TestPointListItemWrapper>> items = new ArrayList<>();
		// chapter must be non-null, because its ids are copied into every section and dot.
		if (sections == null || sections.size() == 0) {
			return items;
		}
		for (int i = 0; i < sections.size(); i++) {
			TestPointListItem item = sections.get(i);
			TestPointListItemWrapper dataWrapper = new TestPointListItemWrapper();
			dataWrapper.section = item;
			dataWrapper.subjectId = chapter.subjectId;
			dataWrapper.subjectFlag = chapter.subjectFlag;
			dataWrapper.chapterId = chapter.chapterId;
			dataWrapper.chapterFlag = chapter.chapterFlag;
			dataWrapper.sectionId = item.id;
			dataWrapper.sectionFlag = item.edu_flag;
			MultilevelItemWrapper<TestPointListItemWrapper> packedItem = new MultilevelItemWrapper<>(true, false, 2, parentPositon, i, dataWrapper);
			// Example: section 1 under chapter 2 gets coordinate (2, 1).
			packedItem.getCoordinate().setX(parentPositon);
			packedItem.getCoordinate().setY(i);
			
			//点列表数据
			List<TestPointListDot> dots = item.dots;
			List<MultilevelItemWrapper<TestPointListItemWrapper>> dotItems = new ArrayList<>();
			
			// Each section's dots list must be non-null. An empty list gives the section an empty
			// child list.
			for (int k = 0; k < dots.size(); k++) {
				TestPointListDot dot = item.dots.get(k);
				TestPointListItemWrapper dotWrapper = new TestPointListItemWrapper();
				dotWrapper.dot = dot;
				dotWrapper.subjectId = chapter.subjectId;
				dotWrapper.subjectFlag = chapter.subjectFlag;
				dotWrapper.chapterId = chapter.chapterId;
				dotWrapper.chapterFlag = chapter.chapterFlag;
				dotWrapper.sectionId = item.id;
				dotWrapper.sectionFlag = item.edu_flag;
				MultilevelItemWrapper<TestPointListItemWrapper> packedDotItem = new MultilevelItemWrapper<>(false,
						false, 3, i, k, dotWrapper);
				packedDotItem.getCoordinate().setX(parentPositon);
				packedDotItem.getCoordinate().setY(i);
				// Example: dot 0 of section 1 in chapter 2 gets coordinate (2, 1, 0).
				packedDotItem.getCoordinate().setZ(k);
				dotItems.add(packedDotItem);
			}
			
			// Dots are attached as children here, not added to the returned list, which holds only
			// sections.
			packedItem.setChildList(dotItems);
			items.add(packedItem);
		}
		return items;
	}
	
}
