/*
 * Draws a set of drawables with one program, taking add and remove requests from other threads
 * through a double-buffered packet queue. addDrawable and removeDrawable append packets to
 * mPackets under mLock. Each drawInternal swaps the queues, applies the packets it took to
 * mDrawable, then draws every drawable once, or twice for the left and right cameras.
 */
package com.telledex.vrsdk;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class GLProgramPass extends GLPass {

	public GLProgram mProgram;
	public String TAG = "GLProgramPass";
	public Set<GLDrawable> mDrawable;

	public Vector<DrawablePacket> mPackets;
	public Vector<DrawablePacket> mPackets2;

	public Lock mLock;

	public GLVRRenderer.eRenderType mRendertype;

	public GLProgramPass(GLProgram program) {
		mProgram = program;

		mDrawable = new HashSet<GLDrawable>();
		mPackets = new Vector<DrawablePacket>();
		mPackets2 = new Vector<DrawablePacket>();
		// A fair lock, so waiting callers get it in arrival order.
		mLock = new ReentrantLock(true);
	}

	public GLProgramPass(GLProgram program, String n) {
		mProgram = program;

		mDrawable = new HashSet<GLDrawable>();
		mPackets = new Vector<DrawablePacket>();
		mPackets2 = new Vector<DrawablePacket>();
		mLock = new ReentrantLock(true);

		setName(n);
	}

	public void addDrawable(GLDrawable drawable) {

		mLock.lock();
		// Type 0 marks an add and removeDrawable queues type 1; mDrawable does not change until
		// the next drawInternal.
		DrawablePacket p = new DrawablePacket(0, drawable);
		mPackets.add(p);
		mLock.unlock();
	}

	// draw routine on ProgramPass, do something other than GLPass draw
	@Override
	public void drawInternal(GLCamera camera) {

		swap();

		// If the program is not valid, the packets just taken are not applied and are cleared by
		// the next swap.
		if (mProgram.isValid() == false) {
			return;
		}
		mProgram.use();

		Iterator<DrawablePacket> dd = mPackets2.iterator();
		while (dd.hasNext()) {
			DrawablePacket d = dd.next();
			if (d.mDrawable == null) {
				continue;
			}
			// mDrawable is a HashSet, so adding a drawable twice still draws it once per camera.
			if (d.mType == 0) {
				d.mDrawable.bindProgram(mProgram);
				mDrawable.add(d.mDrawable);
			} else {
				d.mDrawable.resetUniforms();
				mDrawable.remove(d.mDrawable);
			}
		}

		if (mRendertype == GLVRRenderer.eRenderType.NORMAL) {
			camera.setActive(GLCamera.eCameraType.NORMAL);
			Iterator<GLDrawable> ite = mDrawable.iterator();
			while (ite.hasNext()) {
				GLDrawable d = ite.next();
				d.draw(camera);
			}
		} else {
			camera.setActive(GLCamera.eCameraType.LEFT);
			Iterator<GLDrawable> ite = mDrawable.iterator();
			while (ite.hasNext()) {
				GLDrawable d = ite.next();
				d.draw(camera);
			}
			camera.setActive(GLCamera.eCameraType.RIGHT);

			ite = mDrawable.iterator();
			while (ite.hasNext()) {
				GLDrawable d = ite.next();
				d.draw(camera);
			}
		}

	}

	public void removeDrawable(GLDrawable drawable) {

		mLock.lock();
		DrawablePacket p = new DrawablePacket(1, drawable);
		mPackets.add(p);
		mLock.unlock();
	}

	public void setRenderType(GLVRRenderer.eRenderType t) {
		mRendertype = t;
	}

	private void swap() {
		Vector<DrawablePacket> tmp = mPackets2;

		// The old queue is emptied first so it becomes the empty queue that producers append to,
		// and the exchange is locked so no packet lands in a queue mid-swap.
		tmp.clear();

		mLock.lock();
		mPackets2 = mPackets;
		mPackets = tmp;
		mLock.unlock();
	}

	public class DrawablePacket {
		public int mType;
		public GLDrawable mDrawable;

		public DrawablePacket(int type, GLDrawable drawable) {
			mType = type;
			mDrawable = drawable;
		}
	}

}
