/*
 * Feeds an expandable list in which each DownloadTask is a group row and each of its CleanItem
 * entries is a child row, with a check image on both levels that the user taps to pick what gets
 * cleaned. Selection lives in the model objects themselves. A child tap flips one item and then
 * sets the group enabled if any child is enabled, while group-row and pinned-header taps switch
 * all of a group's children on or off together. Every change is followed by notifyDataSetChanged
 * and a call to the SelectionChangeListener, so setChangeListener has to run before the list takes
 * clicks. The PinnedHeaderListView given at construction is asked for expansion state when header
 * states are computed, and the per-group header states it reports back are kept in a
 * SparseIntArray.
 */
package app.result;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.lib.R;

import java.util.List;

import app.card.AppConfig;
import app.card.AppUtils;
import app.card.CleanItem;
import app.card.DownloadTask;

import app.ui.navigation.PinnedHeaderListView;

/**
 * 清理列表适配器
 */
public class CleanListAdapter extends BaseExpandableListAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {

	private Context context;
	/**
	 * Held by reference from the constructor, so every toggle writes its enabled flags straight
	 * into the caller's DownloadTask and CleanItem objects.
	 */
	private List<DownloadTask> groups;
	private LayoutInflater inflater;
	/**
	 * Consulted only by getHeaderState, to learn whether a group is expanded.
	 */
	private PinnedHeaderListView expandHelper;

	/**
	 * Header state per group position as stored by setGroupState; a position that was never stored
	 * reads back as 0 in getGroupState.
	 */
	private SparseIntArray sparseStates = new SparseIntArray();

	/**
	 * Must be set before any group or header tap, because those handlers call onSelectionChanged
	 * on it directly.
	 */
	private SelectionChangeListener changeListener;

	public void setChangeListener(SelectionChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public CleanListAdapter(List<DownloadTask> groups, Context context, PinnedHeaderListView expandHelper) {
		this.groups = groups;
		this.context = context;
		this.expandHelper = expandHelper;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).items.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildViewHolder viewHolder;
		// A recycled row already carries its ChildViewHolder in the tag set below, so the
		// findViewById lookups run only once per inflated row.
		if (convertView != null) {
			viewHolder = (ChildViewHolder) convertView.getTag();
		} else {
			convertView = inflateChildView();
			viewHolder = new ChildViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.icon = (ImageView) convertView.findViewById(com.ixvidex.doctor.R.id.img_icon);
			viewHolder.check = (ImageView) convertView.findViewById(com.ixvidex.doctor.R.id.img_check);
			viewHolder.size = (TextView) convertView.findViewById(com.ixvidex.doctor.R.id.tv_size);
			viewHolder.advice = (TextView) convertView.findViewById(com.ixvidex.doctor.R.id.tv_advice);
			viewHolder.checkLayout = (RelativeLayout) convertView.findViewById(com.ixvidex.doctor.R.id.rl_check);
			convertView.setTag(viewHolder);
		}
		// Binding happens only when the group exists, has an item list, and contains the child
		// position; otherwise nothing is rebound and a recycled row keeps the text, icons and
		// listeners it showed before.
		if (groupPosition < groups.size() && groups.get(groupPosition).items != null && childPosition < groups.get(groupPosition).items.size()) {
			viewHolder.title.setText(groups.get(groupPosition).items.get(childPosition).getTitle());
			viewHolder.size.setText(AppUtils.formatSize(groups.get(groupPosition).items.get(childPosition).getSize()));
			// The advice line shows the clean or keep string depending on the item's
			// recommendation flag.
			if (groups.get(groupPosition).items.get(childPosition).isRecommendedClean()) {
				viewHolder.advice.setText(context.getResources().getString(com.ixvidex.doctor.R.string.clean_title_advice_clean));
			} else {
				viewHolder.advice.setText(context.getResources().getString(com.ixvidex.doctor.R.string.clean_title_advice_keep));
			}
			if (groups.get(groupPosition).items.get(childPosition).isEnabled()) {
				viewHolder.check.setBackgroundResource(com.ixvidex.doctor.R.drawable.clean_check_true);
			} else {
				viewHolder.check.setBackgroundResource(com.ixvidex.doctor.R.drawable.clean_check_false);
			}
			viewHolder.icon.setImageDrawable(groups.get(groupPosition).items.get(childPosition).getIcon());
			// Listeners are replaced on every bind because they capture groupPosition and
			// childPosition, and a row reused at another position must act on its new item.
			viewHolder.check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Flips this one item and then derives the group flag from all its
						// children. Example: with A off and B on, tapping B turns it off, leaves
						// no item enabled, and so disables the group too.
						groups.get(groupPosition).items.get(childPosition).setEnabled(!groups.get(groupPosition).items.get(childPosition).isEnabled());
						boolean anyEnabled = false;
						for (CleanItem child : groups.get(groupPosition).items) {
							if (child.isEnabled()) {
								anyEnabled = true;
								break;
							}
						}
						groups.get(groupPosition).setEnabled(anyEnabled);
						notifyDataSetChanged();
						// Any exception raised in this block, including one from an unset
						// listener, is caught and ignored, after the flag changes and refresh
						// above have already taken effect.
						changeListener.onSelectionChanged();
					} catch (Exception e) {
					}
				}
			});
			// The surrounding check area repeats the same toggle, so a tap on the image or
			// anywhere in its layout gives the same result.
			viewHolder.checkLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						groups.get(groupPosition).items.get(childPosition).setEnabled(!groups.get(groupPosition).items.get(childPosition).isEnabled());
						boolean anyEnabled = false;
						for (CleanItem child : groups.get(groupPosition).items) {
							if (child.isEnabled()) {
								anyEnabled = true;
								break;
							}
						}
						groups.get(groupPosition).setEnabled(anyEnabled);
						notifyDataSetChanged();
						changeListener.onSelectionChanged();
					} catch (Exception e) {
					}
				}
			});
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	/**
	 * Binds a group row: the arrow image follows isExpanded, the title shows the task label, and
	 * the check image appears only when isCancelled() is true, with a progress bar shown in its
	 * place otherwise.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (GroupViewHolder) convertView.getTag();
		} else {
			convertView = inflateGroupView();
			viewHolder = new GroupViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.groupIcon = (ImageView) convertView.findViewById(com.ixvidex.doctor.R.id.groupIcon);
			viewHolder.check = (ImageView) convertView.findViewById(com.ixvidex.doctor.R.id.img_check);
			viewHolder.size = (TextView) convertView.findViewById(com.ixvidex.doctor.R.id.tv_size);
			viewHolder.progress = (ProgressBar) convertView.findViewById(com.ixvidex.doctor.R.id.progress);
			viewHolder.checkLayout = (RelativeLayout) convertView.findViewById(com.ixvidex.doctor.R.id.rl_check);
			viewHolder.icon = (ImageView) convertView.findViewById(com.ixvidex.doctor.R.id.img_icon);
			
			convertView.setTag(viewHolder);
		}
		if (isExpanded) {
			viewHolder.groupIcon.setImageResource(com.ixvidex.doctor.R.drawable.btn_browser_down);
		} else {
			viewHolder.groupIcon.setImageResource(com.ixvidex.doctor.R.drawable.btn_browser);
		}

		viewHolder.title.setText(groups.get(groupPosition).getLabel());

		// In icon mode the size text is hidden and the icon's background comes from getPriority(),
		// used as a drawable resource id; otherwise only the size text shows. The text itself is
		// always filled from getTimestamp() through AppUtils.formatSize.
		if (AppConfig.getInstance().isIconMode()) {
			viewHolder.size.setVisibility(View.GONE);
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.icon.setBackgroundResource(groups.get(groupPosition).getPriority());
		} else {
			viewHolder.icon.setVisibility(View.GONE);
			viewHolder.size.setVisibility(View.VISIBLE);
		}
		viewHolder.size.setText(AppUtils.formatSize(groups.get(groupPosition).getTimestamp()));

		if (groups.get(groupPosition).isCancelled()) {
			viewHolder.check.setVisibility(View.VISIBLE);
			viewHolder.progress.setVisibility(View.GONE);
			if (groups.get(groupPosition).isEnabled()) {
				viewHolder.check.setBackgroundResource(com.ixvidex.doctor.R.drawable.clean_check_true);
			} else {
				viewHolder.check.setBackgroundResource(com.ixvidex.doctor.R.drawable.clean_check_false);
			}
		} else {
			viewHolder.check.setVisibility(View.GONE);
			viewHolder.progress.setVisibility(View.VISIBLE);
		}
		// Tapping the group check cycles the whole group. Enabled with some children off turns all
		// on, enabled with all on turns all off, and disabled turns all on. With three children
		// and one on: the first tap enables all three, the second disables all three and the
		// group, and the third enables them again. With no children checkAll stays true, so a tap
		// just flips the group flag.
		viewHolder.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checkAll = true;
				for (CleanItem item : groups.get(groupPosition).items) {
					if (!item.isEnabled()) {
						checkAll = false;
						break;
					}
				}
				if (groups.get(groupPosition).isEnabled()) {
					if (checkAll == false) {
						for (CleanItem item : groups.get(groupPosition).items) {
							item.setEnabled(true);
						}
						groups.get(groupPosition).setEnabled(true);
					} else {
						for (CleanItem item : groups.get(groupPosition).items) {
							item.setEnabled(false);
						}
						groups.get(groupPosition).setEnabled(false);
					}
				} else {
					for (CleanItem item : groups.get(groupPosition).items) {
						item.setEnabled(true);
					}
					groups.get(groupPosition).setEnabled(true);
				}
				notifyDataSetChanged();
				changeListener.onSelectionChanged();
			}
		});

		// Same all-on/all-off cycle as the check image above, so the whole check area behaves
		// alike.
		viewHolder.checkLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean checkAll = true;
				for (CleanItem item : groups.get(groupPosition).items) {
					if (!item.isEnabled()) {
						checkAll = false;
						break;
					}
				}
				if (groups.get(groupPosition).isEnabled()) {
					if (checkAll == false) {
						for (CleanItem item : groups.get(groupPosition).items) {
							item.setEnabled(true);
						}
						groups.get(groupPosition).setEnabled(true);
					} else {
						for (CleanItem item : groups.get(groupPosition).items) {
							item.setEnabled(false);
						}
						groups.get(groupPosition).setEnabled(false);
					}
				} else {
					for (CleanItem item : groups.get(groupPosition).items) {
						item.setEnabled(true);
					}
					groups.get(groupPosition).setEnabled(true);
				}
				notifyDataSetChanged();
				changeListener.onSelectionChanged();
			}
		});

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private View inflateChildView() {
		return inflater.inflate(com.ixvidex.doctor.R.layout.clean_item_child, null);
	}

	private View inflateGroupView() {
		return inflater.inflate(com.ixvidex.doctor.R.layout.clean_item_group, null);
	}

	/**
	 * The last-child test runs first: the last child of a group gives 2, a group row
	 * (childPosition -1) of a collapsed group gives 0, and everything else gives 1. With three
	 * children, childPosition 2 gives 2 and 0 or 1 gives 1. For a group with no children
	 * childCount - 1 is -1, so its group row returns 2 even when collapsed.
	 */
	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		final int childCount = getChildrenCount(groupPosition);
		if (childPosition == childCount - 1) {
			return 2;
		} else if (childPosition == -1 && !expandHelper.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Fills the pinned header with the group's label, its formatted getTimestamp() value and the
	 * check image for its enabled flag; the alpha argument is not used.
	 */
	@Override
	public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
		String groupData = groups.get(groupPosition).getLabel();
		TextView groupTo = (TextView) header.findViewById(com.ixvidex.doctor.R.id.groupto);
		groupTo.setText(groupData);
		((TextView) header.findViewById(com.ixvidex.doctor.R.id.tv_size)).setText(AppUtils.formatSize(groups.get(groupPosition).getTimestamp()));
		if (groups.get(groupPosition).isEnabled()) {
			((ImageView) header.findViewById(com.ixvidex.doctor.R.id.img_check)).setBackgroundResource(com.ixvidex.doctor.R.drawable.clean_check_true);
		} else {
			((ImageView) header.findViewById(com.ixvidex.doctor.R.id.img_check)).setBackgroundResource(com.ixvidex.doctor.R.drawable.clean_check_false);
		}
	}

	/**
	 * Overwrites any earlier state stored for the same group position.
	 */
	@Override
	public void setGroupState(int groupPosition, int state) {
		sparseStates.put(groupPosition, state);
	}

	/**
	 * indexOfKey tells an unset position apart from a stored value, so groups never reported read
	 * as 0.
	 */
	@Override
	public int getGroupState(int groupPosition) {
		if (sparseStates.indexOfKey(groupPosition) >= 0) {
			return sparseStates.get(groupPosition);
		}
		return 0;
	}

	/**
	 * Caches the child row's subviews in the view tag so recycled rows skip findViewById.
	 */
	static class ChildViewHolder {
		TextView title;
		TextView size;
		TextView advice;
		ImageView icon;
		ImageView check;
		RelativeLayout checkLayout;
	}

	/**
	 * Group row subviews: icon is shown only in icon mode, and progress only while the task is not
	 * cancelled.
	 */
	static class GroupViewHolder {
		ImageView groupIcon;
		TextView title;
		TextView size;
		ProgressBar progress;
		ImageView check;
		RelativeLayout checkLayout;
		ImageView icon;
	}

	/**
	 * A tap on the pinned header runs the same all-on/all-off cycle as the group row's check, so
	 * the header and the row stay in agreement.
	 */
	@Override
	public void onHeaderClicked(int groupPosition) {
		boolean checkAll = true;
		for (CleanItem item : groups.get(groupPosition).items) {
			if (!item.isEnabled()) {
				checkAll = false;
				break;
			}
		}
		if (groups.get(groupPosition).isEnabled()) {
			if (checkAll == false) {
				for (CleanItem item : groups.get(groupPosition).items) {
					item.setEnabled(true);
				}
				groups.get(groupPosition).setEnabled(true);
			} else {
				for (CleanItem item : groups.get(groupPosition).items) {
					item.setEnabled(false);
				}
				groups.get(groupPosition).setEnabled(false);
			}
		} else {
			for (CleanItem item : groups.get(groupPosition).items) {
				item.setEnabled(true);
			}
			groups.get(groupPosition).setEnabled(true);
		}
		notifyDataSetChanged();
		changeListener.onSelectionChanged();
	}

	/**
	 * The callback carries no data, so a receiver must read the enabled flags back from the shared
	 * DownloadTask list.
	 */
	public interface SelectionChangeListener {
		void onSelectionChanged();
	}
}
