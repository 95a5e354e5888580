/*
 * A 3x3 pattern grid that records the cells a finger passes over, in order. A cell counts only
 * when the touch falls near its centre. Jumping straight across a middle cell also adds that
 * middle cell. The listener hears about the start of a pattern and each cell added. It hears that
 * the pattern is done when the finger lifts, and that it was cleared when a new touch replaces it
 * or the gesture is cancelled. onDraw paints the lines and circles from the same pattern and
 * selection state that the touch handling fills.
 */
package com.rendatec.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格：3x3 个格子，手指划过的格子依次连成手势，抬起手指时交给监听器
 */
public class LockPatternView extends View {

	/** 九宫格中的一个格子，行和列为 0..2 */
	public static class Cell {
		private final int row;
		private final int column;

		public Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}
		public int getRow() {
			return row;
		}
		public int getColumn() {
			return column;
		}
	}

	/** Correct 正常显示，Wrong 以红色显示错误的手势 */
	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	/**
	 * The cells in the order they were reached, at most 9, because each cell can be picked only
	 * once.
	 */
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	/**
	 * Indexed [row][column]. It mirrors mPattern so that checking a repeat is a lookup instead of
	 * a search.
	 */
	private final boolean[][] mSelected = new boolean[3][3];
	/**
	 * True from ACTION_DOWN until ACTION_UP or a clear. Moves and lifts are ignored while it is
	 * false.
	 */
	private boolean mInProgress = false;
	/**
	 * The last touch point, used to draw the line from the last cell to the finger.
	 */
	private float mTouchX, mTouchY;
	private DisplayMode mDisplayMode = DisplayMode.Correct;
	private OnPatternListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context) {
		super(context);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		mListener = listener;
	}

	public void setDisplayMode(DisplayMode mode) {
		mDisplayMode = mode;
		invalidate();
	}

	/** 清除当前手势，恢复正常显示 */
	public void clearPattern() {
		mPattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mSelected[i][j] = false;
			}
		}
		mInProgress = false;
		mDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + cellWidth() * (column + 0.5f);
	}

	private float centerY(int row) {
		return getPaddingTop() + cellHeight() * (row + 0.5f);
	}

	/** 点落在某格中心附近（格宽高的三分之一内）时返回该格，否则返回 null */
	private Cell cellAt(float x, float y) {
		float w = cellWidth();
		float h = cellHeight();
		// No cell can be hit before the view has been laid out with a positive size.
		if (w <= 0 || h <= 0) {
			return null;
		}
		int column = (int) Math.floor((x - getPaddingLeft()) / w);
		int row = (int) Math.floor((y - getPaddingTop()) / h);
		if (row < 0 || row > 2 || column < 0 || column > 2) {
			return null;
		}
		// A hit must lie within a third of the cell's width and height from its centre. With a
		// 300-pixel width and no padding, each cell is 100 wide. x=140 hits column 1, whose centre
		// is at 150, while x=110 is 40 away and misses.
		if (Math.abs(x - centerX(column)) > w / 3 || Math.abs(y - centerY(row)) > h / 3) {
			return null;
		}
		return new Cell(row, column);
	}

	private void addCell(Cell cell) {
		if (!mPattern.isEmpty()) {
			// 跨过中间格（如左上到右上）时，中间格也算划过
			Cell last = mPattern.get(mPattern.size() - 1);
			// The step counts as a jump over a middle cell only when both differences are even.
			// From (0,0) to (0,2), dr=0 and dc=2 give the middle (0,1). From (0,0) to (2,2) the
			// middle is (1,1).
			int dr = cell.getRow() - last.getRow();
			int dc = cell.getColumn() - last.getColumn();
			if (dr % 2 == 0 && dc % 2 == 0) {
				int midRow = last.getRow() + dr / 2;
				int midColumn = last.getColumn() + dc / 2;
				// A middle cell already picked is not added again, so the pattern goes straight
				// from the last cell to the new one.
				if (!mSelected[midRow][midColumn]) {
					mSelected[midRow][midColumn] = true;
					mPattern.add(new Cell(midRow, midColumn));
				}
			}
		}
		mSelected[cell.getRow()][cell.getColumn()] = true;
		mPattern.add(cell);
		if (mListener != null) {
			// Only the first cell triggers onPatternStart. A middle cell is never added first,
			// because it needs an earlier cell.
			if (mPattern.size() == 1) {
				mListener.onPatternStart();
			}
			// The listener gets a copy, so changing it cannot affect the view's own list.
			mListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	private void detectCell(float x, float y) {
		Cell cell = cellAt(x, y);
		if (cell != null && !mSelected[cell.getRow()][cell.getColumn()]) {
			addCell(cell);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch always starts a fresh pattern. onPatternCleared fires only if there was
			// a pattern to throw away.
			boolean hadPattern = !mPattern.isEmpty();
			clearPattern();
			if (hadPattern && mListener != null) {
				mListener.onPatternCleared();
			}
			mInProgress = true;
			detectCell(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mInProgress) {
				return false;
			}
			// Batched points are checked in order before the current one, so a fast swipe does not
			// skip the cells between them.
			for (int i = 0; i < event.getHistorySize(); i++) {
				detectCell(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			detectCell(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			if (!mInProgress) {
				return false;
			}
			// The lift point is checked too, so a cell reached only at release still counts.
			detectCell(event.getX(), event.getY());
			mInProgress = false;
			if (!mPattern.isEmpty() && mListener != null) {
				mListener.onPatternDetected(new ArrayList<Cell>(mPattern));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			if (mListener != null) {
				mListener.onPatternCleared();
			}
			break;
		default:
			// Actions not handled above are not consumed.
			return false;
		}
		// Stored after each handled action, and the redraw that follows uses it for the trailing
		// line.
		mTouchX = event.getX();
		mTouchY = event.getY();
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The circle radius is a third of the smaller cell side, matching the hit zone in cellAt
		// when the cells are square. Line and ring widths scale from it.
		float radius = Math.min(cellWidth(), cellHeight()) / 3;
		if (radius <= 0) {
			return;
		}
		// The Wrong mode turns both the lines and the picked circles red.
		int pathColor = mDisplayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x33, 0x99, 0xFF);
		// 已划过格子之间的连线，以及最后一格到手指的线
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(radius / 4);
		mPaint.setColor(pathColor);
		for (int i = 1; i < mPattern.size(); i++) {
			Cell a = mPattern.get(i - 1);
			Cell b = mPattern.get(i);
			canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()),
					centerX(b.getColumn()), centerY(b.getRow()), mPaint);
		}
		// The line to the finger is drawn only while a gesture is in progress, so a finished
		// pattern ends at its last cell.
		if (mInProgress && !mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), mTouchX, mTouchY, mPaint);
		}
		// 九个圆圈，划过的格子中心画实心点
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(radius / 10);
				mPaint.setColor(mSelected[row][column] ? pathColor : Color.LTGRAY);
				canvas.drawCircle(centerX(column), centerY(row), radius, mPaint);
				if (mSelected[row][column]) {
					mPaint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(centerX(column), centerY(row), radius / 3, mPaint);
				}
			}
		}
	}
}
