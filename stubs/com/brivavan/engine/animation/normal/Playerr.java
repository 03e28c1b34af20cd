// Stand-in for the maker's engine (not served anywhere): a sprite of frames, actions and collision areas.
// Its files are this stand-in's own plain text format (see README.md), read once per path.
package com.brivavan.engine.animation.normal;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.brivavan.engine.Global;
import com.brivavan.j2me.lcdui.Graphics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Playerr {
	public interface ActionChangeListener {
		void actionChanged(int actionId);
	}

	/** A sequence of frames. */
	public static class Action {
		public Frame[] frames;

		public Frame getFrame(int i) {
			return frames[i];
		}

		public void paint(Graphics g) {
			frames[0].paint(g);
		}
	}

	/** The parsed file, shared by every Playerr of one path. */
	public static class AnimationGroup {
		public String path;
		Frame[] frames;
		Action[] actions;
	}

	private static final Map<String, AnimationGroup> groups = new HashMap<String, AnimationGroup>();

	public AnimationGroup ag;
	public int currActionId;
	public int currentFrameID;
	public float scaleX = 1, scaleY = 1;
	private float rotate;
	private int loops = -1;
	private boolean end;
	private final List<ActionChangeListener> listeners = new ArrayList<ActionChangeListener>();

	public Playerr(String path) {
		if (!path.endsWith(".bin")) {
			path = path + ".bin";
		}
		ag = groups.get(path);
		if (ag == null) {
			ag = parse(path, Gdx.files.internal(path).readString("UTF-8"));
			groups.put(path, ag);
		}
	}

	public Playerr(String path, boolean loadNow, boolean shareImages) {
		this(path);
	}

	public Frame getFrame(int i) {
		return ag.frames[i];
	}

	public Action getAction(int i) {
		return ag.actions[i];
	}

	public Action getCurrAction() {
		return ag.actions[currActionId];
	}

	public int getCurrActionFrameSum() {
		return getCurrAction().frames.length;
	}

	public Frame getCurrFrame() {
		return getCurrAction().frames[Math.floorMod(currentFrameID, getCurrActionFrameSum())];
	}

	public void addActionChangeListener(ActionChangeListener listener) {
		listeners.add(listener);
	}

	/** Starts action id from its first frame; loops is how often it plays, -1 for ever. */
	public void setAction(int id, int loops) {
		currActionId = id;
		currentFrameID = 0;
		this.loops = loops;
		end = false;
		for (ActionChangeListener l : listeners) {
			l.actionChanged(id);
		}
	}

	/** Advances one frame; a finished action stays on its last frame. */
	public void playAction() {
		if (end) return;
		if (currentFrameID + 1 < getCurrActionFrameSum()) {
			currentFrameID++;
		} else if (loops < 0 || --loops > 0) {
			currentFrameID = 0;
		} else {
			end = true;
		}
	}

	public void playAction(int id, int loops) {
		if (id != currActionId) {
			setAction(id, loops);
		} else {
			playAction();
		}
	}

	public boolean isEnd() {
		return end;
	}

	public void setScale(float scale) {
		scaleX = scaleY = scale;
	}

	public void setRotate(float degrees) {
		rotate = degrees;
	}

	public void setFilter(Texture.TextureFilter min, Texture.TextureFilter mag) {
		Graphics.setShapeFilter(min, mag);
	}

	public void paint(Graphics g) {
		paint(g, Global.halfScrW, Global.halfScrH);
	}

	public void paint(Graphics g, CollisionArea area) {
		paint(g, area.centerX(), area.centerY());
	}

	public void paint(Graphics g, float x, float y) {
		getCurrFrame().paintFrame(g, x, y, rotate, true, scaleX, scaleY);
	}

	public void clear() {
		listeners.clear();
	}

	/**
	 * Lines: "f IDS SHAPE W H COLOR [@DX,DY] [LABEL]" defines frames, "+ SHAPE W H COLOR [@DX,DY] [LABEL]" adds a
	 * shape to them, "a IDS X Y W H" adds a collision area to them (relative to the centre), "act ID REFS" lists an
	 * action's frames. IDS is N or N-M; a REF is N, N-M or N*COUNT; "#" starts a comment.
	 */
	static AnimationGroup parse(String path, String text) {
		AnimationGroup group = new AnimationGroup();
		group.path = path;
		Map<Integer, Frame> frames = new HashMap<Integer, Frame>();
		Map<Integer, Action> actions = new HashMap<Integer, Action>();
		List<Frame> last = new ArrayList<Frame>();
		int maxFrame = -1, maxAction = -1;
		for (String line : text.split("\n")) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] t = line.split("\\s+");
			if (t[0].equals("f") || t[0].equals("+")) {
				if (t[0].equals("f")) {
					last.clear();
					int[] ids = range(t[1]);
					for (int id = ids[0]; id <= ids[1]; id++) {
						Frame f = new Frame();
						frames.put(id, f);
						last.add(f);
						maxFrame = Math.max(maxFrame, id);
					}
				}
				int i = t[0].equals("f") ? 2 : 1;
				Frame.Part p = new Frame.Part();
				p.shape = t[i];
				p.w = Float.parseFloat(t[i + 1]);
				p.h = Float.parseFloat(t[i + 2]);
				p.color = (int) Long.parseLong(t[i + 3], 16);
				i += 4;
				if (i < t.length && t[i].startsWith("@")) {
					String[] d = t[i].substring(1).split(",");
					p.dx = Float.parseFloat(d[0]);
					p.dy = Float.parseFloat(d[1]);
					i++;
				}
				if (i < t.length) {
					p.label = String.join(" ", java.util.Arrays.copyOfRange(t, i, t.length));
				}
				for (Frame f : last) {
					f.parts.add(p);
				}
			} else if (t[0].equals("a")) {
				int[] ids = range(t[1]);
				for (int id = ids[0]; id <= ids[1]; id++) {
					frames.get(id).areas.add(new CollisionArea(Float.parseFloat(t[2]), Float.parseFloat(t[3]),
							Float.parseFloat(t[4]), Float.parseFloat(t[5])));
				}
			} else if (t[0].equals("act")) {
				List<Integer> refs = new ArrayList<Integer>();
				for (int i = 2; i < t.length; i++) {
					if (t[i].contains("*")) {
						String[] r = t[i].split("\\*");
						for (int n = Integer.parseInt(r[1]); n > 0; n--) refs.add(Integer.parseInt(r[0]));
					} else {
						int[] ids = range(t[i]);
						for (int id = ids[0]; id <= ids[1]; id++) refs.add(id);
					}
				}
				Action a = new Action();
				a.frames = new Frame[refs.size()];
				for (int i = 0; i < a.frames.length; i++) a.frames[i] = frames.get(refs.get(i));
				int id = Integer.parseInt(t[1]);
				actions.put(id, a);
				maxAction = Math.max(maxAction, id);
			} else {
				throw new IllegalArgumentException(path + ": cannot read \"" + line + "\"");
			}
		}
		group.frames = new Frame[maxFrame + 1];
		for (int i = 0; i <= maxFrame; i++) group.frames[i] = frames.containsKey(i) ? frames.get(i) : new Frame();
		group.actions = new Action[maxAction + 1];
		for (int i = 0; i <= maxAction; i++) {
			group.actions[i] = actions.get(i);
			if (group.actions[i] == null) {
				group.actions[i] = new Action();
				group.actions[i].frames = new Frame[] { group.frames.length > 0 ? group.frames[0] : new Frame() };
			}
		}
		if (group.actions.length == 0) {
			Action a = new Action();
			a.frames = new Frame[] { group.frames.length > 0 ? group.frames[0] : new Frame() };
			group.actions = new Action[] { a };
		}
		return group;
	}

	private static int[] range(String ids) {
		String[] r = ids.split("-");
		int first = Integer.parseInt(r[0]);
		return new int[] { first, r.length > 1 ? Integer.parseInt(r[1]) : first };
	}
}
