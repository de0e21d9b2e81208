/*
 * Holds the record of one file upload: its name, remote and local paths, sizes, progress, state,
 * stop flag, previous progress snapshot and optional thumbnail. The @Id field marks it for the
 * xUtils database layer. It is Parcelable, so the same record can be passed between Android
 * components. The Parcel constructor and writeToParcel must read and write the fields in the same
 * order.
 */
package com.elnenix.sskcloud.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 上传文件信息
 */
public class UploadInfo implements Parcelable {
	/**
	 * Marks this field as the primary key used by the xUtils database layer.
	 */
	@Id
	private int Id;
	private String FileName="";//文件名称
	private String UpUrl="";//上传路径
	private String localUrl="";//本地路径
	private String originalUrl="";//原始路径
	private long fileSize=0;
	private long FileLength=0;// 文件总长度
	private int progressSize = 0;// 文件已经上传的长度
	private int UploadState = 0;// 上传状态
	private boolean isStop = false;//停止上传

	/**
	 * This field and lastTime keep the previous progress value and when it was taken, so a later
	 * update has a baseline to compare against.
	 */
	private long lastSize=0;// 上次上传的进度
	private long lastTime=0;// 上次上传的时间
	private long proX=0;

	//图片上传缩略图
	private boolean isUploadThumbnail=false;
	private String uploadThumbnail="";

	public boolean isStop() {
		return isStop;
	}

	public void setStop(boolean stop) {
		isStop = stop;
	}

	public boolean isThumbnailUpload() {
		return isUploadThumbnail;
	}

	public void setUploadThumbnail(boolean uploadThumbnail) {
		isUploadThumbnail = uploadThumbnail;
	}

	public String getThumbnailUrl() {
		return uploadThumbnail;
	}

	public void setThumbnailUrl(String uploadThumbnail) {
		this.uploadThumbnail = uploadThumbnail;
	}

	public long getLastSize() {
		return lastSize;
	}

	public void setLastSize(long lastSize) {
		this.lastSize = lastSize;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public long getProX() {
		return proX;
	}

	public void setProX(long proX) {
		this.proX = proX;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		this.Id = id;
	}

	/**
	 * Only this getter turns null into an empty string; the other getters return whatever was set
	 * or read from the parcel, null included.
	 */
	public String getUpUrl() {
		return UpUrl == null ? "" : UpUrl;
	}

	public void setUpUrl(String upUrl) {
		UpUrl = upUrl;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getOriginalUrl() {
		return originalUrl;
	}

	public void setOriginalUrl(String originalUrl) {
		this.originalUrl = originalUrl;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getProgressSize() {
		return progressSize;
	}

	public void setProgressSize(int progressSize) {
		this.progressSize = progressSize;
	}

	public UploadInfo() {
		super();
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public long getFileLength() {
		return FileLength;
	}

	public void setFileLength(long fileLength) {
		FileLength = fileLength;
	}

	public int getUploadState() {
		return UploadState;
	}

	public void setUploadState(int uploadState) {
		UploadState = uploadState;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, so a field added to one
	 * must be added at the same position in the other, or every later value is read from the wrong
	 * slot.
	 */
	protected UploadInfo(Parcel in) {
		Id = in.readInt();
		FileName = in.readString();
		UpUrl = in.readString();
		localUrl = in.readString();
		originalUrl = in.readString();
		fileSize = in.readLong();
		FileLength = in.readLong();
		progressSize = in.readInt();
		UploadState = in.readInt();
		// Booleans travel as a single byte: 1 for true, 0 for false, and any nonzero byte reads
		// back as true.
		isStop = in.readByte() != 0;
		lastSize = in.readLong();
		lastTime = in.readLong();
		proX = in.readLong();
		isUploadThumbnail = in.readByte() != 0;
		uploadThumbnail = in.readString();
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(Id);
		dest.writeString(FileName);
		dest.writeString(UpUrl);
		dest.writeString(localUrl);
		dest.writeString(originalUrl);
		dest.writeLong(fileSize);
		dest.writeLong(FileLength);
		dest.writeInt(progressSize);
		dest.writeInt(UploadState);
		dest.writeByte((byte) (isStop ? 1 : 0));
		dest.writeLong(lastSize);
		dest.writeLong(lastTime);
		dest.writeLong(proX);
		dest.writeByte((byte) (isUploadThumbnail ? 1 : 0));
		dest.writeString(uploadThumbnail);
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	/**
	 * Parcelable requires this public static CREATOR so Android can rebuild UploadInfo objects and
	 * arrays from a Parcel.
	 */
	public static final Parcelable.Creator<UploadInfo> CREATOR = new Parcelable.Creator<UploadInfo>() {
		@Override
		public UploadInfo createFromParcel(Parcel in) {
			return new UploadInfo(in);
		}

		@Override
		public UploadInfo[] newArray(int size) {
			return new UploadInfo[size];
		}
	};

}
