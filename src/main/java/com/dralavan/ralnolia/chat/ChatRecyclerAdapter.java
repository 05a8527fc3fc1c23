/*
 * Holds an in-memory list of chat messages and renders each one in the layout picked by its
 * message type number: sent text, received text, sent file, received file, presence change or
 * staff card. Callers append rows with add and later change a row by position through
 * updateProgress, removeButtonLayout and the failure methods; each of these edits the ChatMessage
 * and then notifies RecyclerView so that onBindViewHolder redraws the row. Each view holder keeps
 * the position it was last bound to, and clicks are relayed with that position through
 * ViewHolderClicks to the ViewClicksInterface given to the constructor. The caller can then look
 * up the clicked message with getFilePath, getFileType and getStreamId.
 */
package com.dralavan.ralnolia.chat;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.dralavan.ralnolia.R;
import com.ralnolia.framework.data.util.App;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatRecyclerAdapter
		extends
			RecyclerView.Adapter<ChatRecyclerAdapter.ListItemViewHolder> {
	private static final String TAG = "ChatRecyclerAdapter";
	private Resources resources;
	/**
	 * Index in this list is the adapter position used by every method here, and only add and
	 * remove change its size.
	 */
	private List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
	private ViewClicksInterface mViewClickListener;
	private App app;
	private static final double DESIRED_IMAGE_WIDTH_PROPORTION = 0.6;

	public ChatRecyclerAdapter(Context context, ViewClicksInterface listener) {
		super();
		mContext = context;
		mViewClickListener = listener;
		// The application object must be an App, or this cast throws; the App supplies the image
		// loader used for staff pictures.
		app = (App) mContext.getApplicationContext();

	}

	@Override
	public int getItemViewType(int position) {
		// The view type is the message type number itself, which onCreateViewHolder maps to a
		// layout, so only values 1 to 6 get a holder.
		return chatMessageList.get(position).getMessageType();
	}

	/**
	 * Used when binding to format received file sizes.
	 */
	private Context mContext;

	/**
	 * Used to add one message to the list which cause changes in UI
	 * 
	 * @param object
	 *            Message object
	 * @return position where element added
	 */
	public int add(ChatMessage object) {
		chatMessageList.add(object);
		// New messages always go at the end, so the third message added to an empty adapter
		// returns position 2.
		int pos = chatMessageList.size() - 1;
		notifyItemInserted(pos);
		return pos;
	}

	/**
	 * Used to remove one element in UI
	 * 
	 * @param pos
	 *            position of the item to remove
	 */
	public void remove(int pos) {
		// Valid positions run from 0 to size minus one; anything else is logged and leaves the
		// list unchanged.
		if (pos >= 0 && pos <= chatMessageList.size() - 1) {
			// Removing position 2 from five messages leaves four, so the range below rebinds
			// positions 2 and 3, a count of 4 minus 2.
			chatMessageList.remove(pos);
			notifyItemRemoved(pos);
			// The rows after it are bound again, so their buttons report their new index.
			notifyItemRangeChanged(pos, chatMessageList.size() - pos);
		} else
			Log.e(TAG, "Out of range parameters");

	}

	/**
	 * Used to inflate layout for each view in recycler view
	 * 
	 * @param parent
	 *            parent view group
	 * @param type
	 *            message type of the item
	 * @return view holder for the type, or null if the type is unknown
	 */
	@Override
	public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		try {
			View v;
			int layout;
			// Types 1 and 2 are plain text, 3 and 4 are file transfers, 5 is a presence line and 6
			// is the staff card.
			switch (type) {
				case 1 :
					layout = R.layout.activity_chat_sent_message;
					break;
				case 2 :
					layout = R.layout.activity_chat_received_message;
					break;
				case 3 :
					layout = R.layout.activity_chat_sent_file;
					break;
				case 4 :
					layout = R.layout.activity_chat_receive_file;
					break;
				case 5 :
					layout = R.layout.activity_presence_changed;
					break;
				case 6 :
					layout = R.layout.activity_chat_staff_info;
					break;
				default :
					Log.e(TAG, "Unknown type");
					return null;
			}
			v = LayoutInflater.from(parent.getContext()).inflate(layout,
					parent, false);
			// The anonymous relay checks the outer listener at click time, so a null listener
			// simply drops clicks; the holder's image click is passed on as onImageViewClick.
			return new ListItemViewHolder(v,
					new ListItemViewHolder.ViewHolderClicks() {

						public void onVHImageViewClick(ImageView view, int pos) {
							if (mViewClickListener != null) {
								mViewClickListener.onImageViewClick(view, pos);
							}
						}

						public void onFileClick(int pos) {
							if (mViewClickListener != null) {
								mViewClickListener.onFileClick(pos);
							}
						}

						public void onDownloadClick(int pos) {
							if (mViewClickListener != null) {
								mViewClickListener.onDownloadClick(pos);
							}

						}

						public void onRejectClick(int pos) {
							if (mViewClickListener != null) {
								mViewClickListener.onRejectClick(pos);
							}

						}

						public void onCancelClick(int pos) {
							if (mViewClickListener != null) {
								mViewClickListener.onCancelClick(pos);
							}
						}
					});
		} catch (Exception e) {
			// An exception while inflating is only printed, and the method falls through to return
			// no holder.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Used to bind appropriate data to each view
	 * 
	 * @param holder
	 *            view holder to fill
	 * @param position
	 *            position of item in list
	 */
	@Override
	public void onBindViewHolder(ListItemViewHolder holder, int position) {
		ChatMessage msg = chatMessageList.get(position);
		// set position number so that buttons can get a valid pos
		holder.setPos(position);
		switch (msg.getMessageType()) {
			case 1 :
			case 2 :
				// Both text types share the info_text view, so one branch binds them.
				holder.msg.setText(msg.getMsgText());
				break;
			case 3 :
				// A cancelled send, or a failed one (progress -1), drops its bar and cancel button.
				boolean sending = msg.isIncomingFileFailure() == 0 && msg.getProgress() >= 0;
				// With progress -1 the flag above is false, so both the bar and the cancel button
				// are hidden; with 40 and no failure both show and the bar reads 40.
				holder.sendProgBar.setProgress(msg.getProgress());
				holder.sendProgBar.setVisibility(sending ? View.VISIBLE : View.GONE);
				holder.cancel.setVisibility(sending ? View.VISIBLE : View.GONE);
				break;
			case 4 :
				// 0 means no failure, 1 is set by fileReqRejected and 2 by fileTransferFailed.
				int failure = msg.isIncomingFileFailure();
				// Only the last path segment is shown, so a file path ending in "report.pdf" shows
				// report.pdf.
				holder.fileName.setText(new File(msg.getFilePath()).getName());
				// formatShortFileSize turns the byte count into a short rounded size with a unit
				// suffix for the device locale.
				holder.fileSize.setText(Formatter.formatShortFileSize(mContext, msg.getFileSize()));
				// The buttons stay until the file is accepted or has failed; the bar shows from
				// the accept until a failure, whose reason then replaces the heading.
				holder.buttonLayout.setVisibility(msg.isRemoveButtonLayout() || failure != 0
						? View.GONE : View.VISIBLE);
				holder.recvProgBar.setVisibility(msg.isRemoveButtonLayout() && failure == 0
						? View.VISIBLE : View.GONE);
				holder.recvProgBar.setProgress(msg.getProgress());
				// With failure 1 the heading says rejected, with 2 or any other nonzero value it
				// shows the failure title, and with 0 it reads as an incoming file.
				holder.fileDetail.setText(failure == 1 ? R.string.chat_file_rejected
						: failure != 0 ? R.string.file_receive_failure_notification_title
								: R.string.chat_incoming_file);
				break;
			case 5 :
				holder.presence.setText(msg.getMsgText());
				break;
			case 6 :
				// A non-empty URL is fetched through the Volley image loader, showing the loader
				// drawable while pending and the blank picture on error; otherwise the blank
				// picture is set at once, which also clears any image left on a recycled holder.
				String url = msg.getStaffPic();
				if (url != null && !url.equals(""))
					this.app.getmImageloader().get(url, ImageLoader
							.getImageListener(holder.staffPic,
									R.drawable.ic_loader_circle,
									R.drawable.com_facebook_profile_picture_blank_square));
				else
					holder.staffPic
							.setImageResource(R.drawable.com_facebook_profile_picture_blank_square);
				holder.staffName.setText(msg.getStaffName());
				// An empty or null profile falls back to a fixed greeting, and the link below
				// falls back to a fixed address in the same way.
				String profile = msg.getStaffProfile();
				if (profile != null && !profile.equals(""))
					holder.staffProfile.setText(msg.getStaffProfile());
				else
					holder.staffProfile.setText("Happy to help!");
				String link = msg.getStaffLink();
				if (link != null && !link.equals(""))
					holder.staffLink.setText(msg.getStaffLink());
				else
					holder.staffLink.setText("http://helpdesk.example");
				break;
			default :
				Log.e(TAG, "Unknown type");
				break;

		}
	}

	@Override
	public int getItemCount() {
		return chatMessageList.size();
	}

	/**
	 * One holder class serves all six layouts, so most lookups below return null for a given
	 * layout; onBindViewHolder touches only the views that the type's layout has.
	 */
	public static final class ListItemViewHolder
			extends
				RecyclerView.ViewHolder implements View.OnClickListener {
		private TextView msg;
		private TextView presence;
		private CircularProgressView sendProgBar;
		private ImageView sending_image, receiving_image;
		private TextView fileDetail, fileName, fileSize;
		private ProgressBar recvProgBar;
		private ImageButton download, reject;
		private ImageButton cancel;
		private LinearLayout buttonLayout;
		private CircleImageView staffPic;
		private TextView staffName, staffProfile, staffLink;
		private ViewHolderClicks mViewClickListener;
		/**
		 * Set at bind time rather than read from the adapter, so it stays at its old value until
		 * the row is bound again.
		 */
		private int pos;

		public ListItemViewHolder(View itemView, ViewHolderClicks listener) {
			super(itemView);
			mViewClickListener = listener;
			msg = (TextView) itemView.findViewById(R.id.info_text);
			presence = (TextView) itemView.findViewById(R.id.presence_text);
			sendProgBar = (CircularProgressView) itemView
					.findViewById(R.id.circ_progress_bar);
			sending_image = (ImageView) itemView
					.findViewById(R.id.sending_image);
			receiving_image = (ImageView) itemView
					.findViewById(R.id.receiving_image);
			fileDetail = (TextView) itemView.findViewById(R.id.file_details);
			fileName = (TextView) itemView.findViewById(R.id.file_name);
			fileSize = (TextView) itemView.findViewById(R.id.file_size);
			recvProgBar = (ProgressBar) itemView
					.findViewById(R.id.recv_progress_bar);
			download = (ImageButton) itemView.findViewById(R.id.accept);
			reject = (ImageButton) itemView.findViewById(R.id.reject);
			buttonLayout = (LinearLayout) itemView
					.findViewById(R.id.button_layout);
			cancel = (ImageButton) itemView.findViewById(R.id.cancel);
			staffPic = (CircleImageView) itemView.findViewById(R.id.staff_pic);
			staffName = (TextView) itemView.findViewById(R.id.staff_name);
			staffProfile = (TextView) itemView
					.findViewById(R.id.staff_profile);
			staffLink = (TextView) itemView.findViewById(R.id.staff_link);
			// The holder handles taps on text, image and progress views itself, while the three
			// buttons below get their own listeners.
			if (msg != null)
				msg.setOnClickListener(this);
			if (sendProgBar != null)
				sendProgBar.setOnClickListener(this);
			if (sending_image != null)
				sending_image.setOnClickListener(this);
			if (receiving_image != null)
				receiving_image.setOnClickListener(this);
			if (fileName != null)
				fileName.setOnClickListener(this);
			if (fileSize != null)
				fileSize.setOnClickListener(this);
			if (recvProgBar != null)
				recvProgBar.setOnClickListener(this);
			if (download != null)
				download.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d("ChatRecyclerAdapter", "Download button clicked");
						if (mViewClickListener != null) {
							mViewClickListener.onDownloadClick(getPos());
						}

					}
				});
			if (reject != null)
				reject.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d("ChatRecyclerAdapter", "Reject button clicked");
						if (mViewClickListener != null) {
							mViewClickListener.onRejectClick(getPos());
						}

					}
				});
			if (cancel != null)
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d("ChatRecyclerAdapter", "Cancel button clicked");
						if (mViewClickListener != null) {
							mViewClickListener.onCancelClick(getPos());
						}
					}
				});
		}

		@Override
		public void onClick(View view) {
			Log.d("ChatRecyclerAdapter", "** View: " + view.toString()
					+ " touched");
			if (mViewClickListener != null) {
				// Message text, file name and file size all land in this branch, but onFileClick
				// fires only in layouts that have a file name, so taps on plain text rows do
				// nothing.
				if (view instanceof TextView) {
					if (fileName != null) {
						mViewClickListener.onFileClick(getPos());
					}
				} else if (view instanceof ImageView) {
					// The staff picture has no listener set, so image clicks here come from the
					// sending and receiving images.
					mViewClickListener.onVHImageViewClick((ImageView) view,
							getPos());
				} else if (view instanceof CircularProgressView) {
					// progress bar clicks are ignored
				} else {
					// The receive bar is a ProgressBar, matches none of the branches above, and so
					// reaches this log.
					Log.e(TAG, "Which view is this? Not sure!!!");
				}
			}

		}

		/**
		 * Implemented in onCreateViewHolder by a relay to the adapter's ViewClicksInterface.
		 */
		public static interface ViewHolderClicks {
			public void onVHImageViewClick(ImageView view, int pos);
			public void onFileClick(int pos);
			public void onDownloadClick(int pos);
			public void onRejectClick(int pos);
			public void onCancelClick(int pos);
		}

		public void setPos(int pos) {
			this.pos = pos;
		}

		public int getPos() {
			return pos;

		}
	}

	/**
	 * Stores the value on the message and rebinds it; in a sent-file row a negative value hides
	 * the bar and the cancel button.
	 */
	public void updateProgress(int prog, int pos) {
		if (pos >= 0 && pos <= chatMessageList.size() - 1) {
			chatMessageList.get(pos).setProgress(prog);
			notifyItemChanged(pos);
		} else
			Log.e(TAG, "Parameter out of range");

	}

	/**
	 * Implemented by the adapter's user; the positions it gets are the ones from each row's last
	 * bind.
	 */
	public static interface ViewClicksInterface {
		public void onImageViewClick(ImageView view, int pos);
		public void onFileClick(int pos);
		public void onDownloadClick(int pos);
		public void onRejectClick(int pos);
		public void onCancelClick(int pos);
	}

	public String getFilePath(int pos) {
		// Returns null for an out-of-range position, so callers must handle null from this and the
		// two lookups below.
		String filePath = null;
		if (pos >= 0 && pos <= chatMessageList.size() - 1) {
			filePath = chatMessageList.get(pos).getFilePath();
		} else
			Log.e(TAG, "Parameter out of range");
		return filePath;
	}

	public String getFileType(int pos) {
		String contentType = null;
		if (pos >= 0 && pos <= chatMessageList.size() - 1) {
			contentType = chatMessageList.get(pos).getFileType();
		} else
			Log.e(TAG, "Parameter out of range");
		return contentType;
	}

	public String getStreamId(int pos) {
		String mStreamId = null;
		if (pos >= 0 && pos <= chatMessageList.size() - 1) {
			mStreamId = chatMessageList.get(pos).getStreamId();
		} else
			Log.e(TAG, "Parameter out of range");
		return mStreamId;

	}

	/**
	 * Always remove button layout by calling this function
	 * 
	 * @param pos
	 *            position of the item
	 */
	public void removeButtonLayout(int pos) {
		if (pos >= 0 && pos <= chatMessageList.size() - 1) {
			// Once rebound, a received-file row with no failure hides accept and reject and shows
			// the receive bar instead.
			chatMessageList.get(pos).removeButtonLayout();
			notifyItemChanged(pos);
		} else
			Log.e(TAG, "Parameter out of range");

	}

	/**
	 * Call this to remove progress bar and show appropriate message
	 * 
	 * @param pos
	 *            position of the item
	 */
	public void fileReqRejected(int pos) {
		if (pos >= 0 && pos <= chatMessageList.size() - 1) {
			// Code 1 makes the received-file row hide its buttons and its bar and show the
			// rejected heading.
			chatMessageList.get(pos).incomingFileFailure(1);
			notifyItemChanged(pos);
		} else
			Log.e(TAG, "Parameter out of range");

	}

	/**
	 * Call this to remove progress bar and show appropriate message
	 * 
	 * @param pos
	 *            position of the item
	 */
	public void fileTransferFailed(int pos) {
		if (pos >= 0 && pos <= chatMessageList.size() - 1) {
			// Code 2 hides the buttons and the bar and shows the failure title as the heading.
			chatMessageList.get(pos).incomingFileFailure(2);
			notifyItemChanged(pos);
		} else
			Log.e(TAG, "Parameter out of range");

	}

	/**
	 * Call this to remove progress bar and show appropriate message
	 * 
	 * @param pos
	 *            position of the item
	 */
	public void fileSendCancelled(int pos) {
		if (pos >= 0 && pos <= chatMessageList.size() - 1) {
			// Code 3 goes through the outgoing setter, and the row is then rebound in the
			// sent-file layout.
			chatMessageList.get(pos).outgoingFileFailure(3);
			notifyItemChanged(pos);
		} else
			Log.e(TAG, "Parameter out of range");

	}

}
