package com.appbrain.e.c;

import com.appbrain.b.j;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stand-in for the AppBrain ad SDK's alert: an id, a message, an optional cancel button with its
 * label, and an action (none, or opening a link). It is carried as bytes between screens.
 */
public final class i {

	public static final int ACTION_NONE = 0;
	public static final int ACTION_OPEN = 1;
	private static final String MARK = "appbrain.alert";

	private final int id;
	private final String message;
	private final boolean cancelable;
	private final String cancelLabel;
	private final int action;
	private final String target;

	public i(int id, String message, boolean cancelable, String cancelLabel, int action, String target) {
		this.id = id;
		this.message = message;
		this.cancelable = cancelable;
		this.cancelLabel = cancelLabel;
		this.action = action;
		this.target = target;
	}

	public int h() {
		return id;
	}

	public String j() {
		return message;
	}

	public boolean o() {
		return cancelable;
	}

	public String l() {
		return cancelLabel;
	}

	public int p() {
		return action;
	}

	public String r() {
		return target;
	}

	public byte[] b() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(MARK);
			out.writeInt(id);
			out.writeUTF(message);
			out.writeBoolean(cancelable);
			out.writeUTF(cancelLabel);
			out.writeInt(action);
			out.writeUTF(target);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	public static i a(byte[] bytes) throws j {
		if (bytes == null) {
			throw new j("no alert");
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
			if (!MARK.equals(in.readUTF())) {
				throw new j("no alert");
			}
			return new i(in.readInt(), in.readUTF(), in.readBoolean(), in.readUTF(), in.readInt(), in.readUTF());
		} catch (IOException e) {
			throw new j("no alert");
		}
	}
}
