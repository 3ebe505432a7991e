/*
 * Reads a binary sprite asset from the Android assets and fills an MSpriteData with animation,
 * frame, frame-clip and image-clip tables. loadMSprite must read the stream strictly in file
 * order: animations, frames, per-frame clip lists, per-image clip rectangles, then the shape
 * sections. Images are chosen per image index by static flags on Motion. When Motion.isCreat is
 * false, only indices listed in Motion.changeImageId are reloaded and swapped into an existing
 * vector. When it is true, each image is loaded, or reused from Motion.vecImageBuff under
 * Motion.isBest, and then appended.
 */
package motion.studio;

import android.content.res.AssetManager;

import common.Globe;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import motion.Motion;
import motion.MotionImageArrData;

public class MSpriteLoader {

	/**
	 * When msd is non-null, its imageVector is edited in place. With Motion.isCreat false,
	 * removeElementAt(i) needs that vector to already hold an entry at every replaced index i.
	 */
	public static MSpriteData loadMSprite(String spriteName, boolean splitImageClips, MSpriteImageLoader imageloader,MSpriteData msd) throws Exception {

		if (imageloader==null) {
			throw new IllegalArgumentException("Image Loader cannot be null");
		}
		MSpriteData data;
		if (msd==null) {
			data = new MSpriteData(splitImageClips);

			if (data.imageVector == null) {
				data.imageVector = new Vector<Object>();
			}
		} else {
			data = msd;
		}

		AssetManager am = Globe.context.getResources().getAssets();

		// Drops one leading slash because AssetManager paths are relative to the assets root; an
		// empty spriteName makes substring(0,1) throw.
		if(spriteName.substring(0,1).equals("/"))
		{
			spriteName = spriteName.substring(1);
		}


		// If the asset cannot be opened, the exception leaves before the try block, so there is
		// nothing to close.
		InputStream is = am.open(spriteName);

		final DataInputStream dstrm = new DataInputStream(is);

		try {

			@SuppressWarnings("unused")
			int length = dstrm.readShort(); // length of version string + 2

			@SuppressWarnings("unused")
			String spriteVersion = dstrm.readUTF();

			int noOfAnimation = dstrm.readByte();

			// Two shorts per animation, at 2i and 2i+1; for example, 3 animations fill 6 entries.
			short[] animationTable = new short[noOfAnimation << 1];

			for (int i = 0; i < noOfAnimation; i++) {
				animationTable[i << 1] = dstrm.readShort();
				animationTable[(i << 1) + 1] = dstrm.readShort();
			}

			length = dstrm.readShort(); // totalNoOfFrame;

			int totalNoOfFrame = length;

			// Four shorts per frame; the second of them is read from a single byte.
			short[] frameTable = new short[totalNoOfFrame << 2];

			for (int i = 0; i < totalNoOfFrame; i++) {
				frameTable[i << 2] = dstrm.readShort();
				frameTable[(i << 2) + 1] = dstrm.readByte();
				frameTable[(i << 2) + 2] = dstrm.readShort();
				frameTable[(i << 2) + 3] = dstrm.readShort();
			}

			length = dstrm.readShort(); // length of clipPool Frame Data * 4

			// Each pool clip takes four shorts, so a header value of 40 gives 10 clips.
			int totalNumberOfClips = length >> 2;

			short framePoolTable[] = new short[length];

			int noOfFrameInPool = dstrm.readShort();

			int indexFtbl = 0;

			// Holds the first and last framePoolTable index for each pool frame; a frame with no
			// clips gets last equal to first minus one.
			short frameTableIndex[] = new short[noOfFrameInPool << 1];

			for (int i = 0; i < noOfFrameInPool; i++) {
				frameTableIndex[i << 1] = (short) indexFtbl;

				length = dstrm.readShort(); // noOfClips

				short noOfClips = (short) length;

				for (int j = 0; j < noOfClips; j++) {

					framePoolTable[indexFtbl++] = dstrm.readShort();

					framePoolTable[indexFtbl++] = dstrm.readShort();

					framePoolTable[indexFtbl++] = dstrm.readShort();

					framePoolTable[indexFtbl++] = dstrm.readByte();
				}

				frameTableIndex[(i << 1) + 1] = (short) (indexFtbl - 1);
			}

			length = dstrm.readShort(); // no of image clips

			int noOfImagesClips = length;
			length = dstrm.readByte(); // no of images in sprite

			int noOfImages = length;
			int indexClip = 0;

			short imageClipPool[] = new short[noOfImagesClips << 2];
			// imageIndex[i] is the count of clips in all earlier images, used below to turn a
			// global clip index into one local to its image.
			short imageIndex[] = new short[noOfImages];
			short noOfClipsRead = 0;

			for (int i = 0; i < noOfImages; i++) {



				imageIndex[i] = noOfClipsRead;
				length = dstrm.readShort(); // noOfClips

				Image img = null;
				Image imageArrayForClips[] = null;

				int noOfClipsInThisImage = length;

				boolean isReplace = false;	//是否是替换集
				int replaceIndex = 0;
				boolean isPass = false;	//是否跳过
				int hasIndex = 0;		//跳过集imgArrIndex

				// Replacement mode: only image indices found in changeImageId get a new image;
				// every other image leaves img null.
				if (!Motion.isCreat) {
					for (int p = 0; p < Motion.changeImageId.length; p++) {
						if(i == Motion.changeImageId[p]) {
							isReplace = true;
							replaceIndex = p;
							break;
						}
					}
					if(isReplace) {
						img = Image.createImage(Motion.changeImageAddr[replaceIndex]);
						imageArrayForClips = new Image[noOfClipsInThisImage];
					}
				} else {

					if(Motion.isBest) {
						boolean has = false;
						for (int p = 0; p < Motion.vecImageBuff.size(); p++) {

							MotionImageArrData mia = (MotionImageArrData) Motion.vecImageBuff.elementAt(p);
							// Here changeImageAddr is indexed by the image index, so it needs at
							// least noOfImages entries in this mode.
							if(Motion.changeImageAddr[i].equals(mia.name)) {
								has = true;
								hasIndex = p;
								break;
							}
						}
						if(has) {
							isPass = true;
						} else {
							isPass = false;
							img = Image.createImage(Motion.changeImageAddr[i]);
							imageArrayForClips = new Image[noOfClipsInThisImage];
						}
					} else {
						img = imageloader.loadImage(spriteName, i);
						imageArrayForClips = new Image[noOfClipsInThisImage];
					}
				}



				for (int j = 0; j < noOfClipsInThisImage; j++) {


					// The four rectangle values are read even when no image is cut, which keeps
					// the stream aligned with the file layout.
					imageClipPool[indexClip++] = dstrm.readShort();
					short x =imageClipPool[indexClip-1];

					imageClipPool[indexClip++] = dstrm.readShort();
					short y =imageClipPool[indexClip-1];

					imageClipPool[indexClip++] = dstrm.readShort();
					short w =imageClipPool[indexClip-1];

					imageClipPool[indexClip++] = dstrm.readShort();
					short h =imageClipPool[indexClip-1];

					if (splitImageClips) {
						{
							final short TFxy = 0;

							byte orientationUsedInStudio = 0;
							// iterate through all clips to check which
							// orientations of these clips are used
							for (int k = 0; k < totalNumberOfClips; k++) {
								int pos = k << 2;
								int clipIndex = framePoolTable[pos];
								short flag = framePoolTable[pos + 3];
								// Bits 3 to 7 of the flag give the image id and bits 0 to 2 the
								// orientation; for example, flag 0x1A gives image 3, orientation
								// bits 2, and bit 0 clear.
								byte imageId = (byte) ((flag & 0xF8) >> 3);
								// Subtracting the image's starting clip count makes the index
								// comparable with j, the clip number within image i.
								clipIndex = clipIndex - imageIndex[imageId];
								if (clipIndex == j && (flag & 0x1) == 0
										&& imageId == i) {
									orientationUsedInStudio |= flag & 0x7;
								}
							}
							// Clips are cut with transform 0, and only for images that were
							// actually loaded above.
							if (!isPass) {	//不是跳过的集才执行
								if(!Motion.isCreat) {
									if(isReplace) {
										imageArrayForClips[j] = imageloader
												.loadImageClip(spriteName, img, x, y, w, h, TFxy);
									}
								} else {
									if(!isPass) {
										imageArrayForClips[j] = imageloader
												.loadImageClip(spriteName, img, x, y, w, h, TFxy);
									}
								}
							}
						}
					}

				}
				noOfClipsRead += noOfClipsInThisImage;

				if (splitImageClips) {
					if (!isPass) {//不是跳过的集
						if(!Motion.isCreat) {
							if(isReplace) {
								// Replacing at i keeps vector positions equal to image ids.
								data.imageVector.removeElementAt(i);
								data.imageVector.insertElementAt(imageArrayForClips, i);
							}
						} else {
							data.imageVector.addElement(imageArrayForClips);
							if(Motion.isBest) {
								// Caches the new clip array under its address, so a later load
								// with isBest set can find it by name and skip loading.
								Motion.vecImageBuff.addElement(new MotionImageArrData(imageArrayForClips,Motion.changeImageAddr[i]));	//保存新集
							}
						}
					}
				} else {
					byte orientationUsedInStudio = 0;

					for (int k = 0; k < totalNumberOfClips; k++) {
						short flag = framePoolTable[(k << 2) + 3];
						byte imageId = (byte) ((flag & 0xF8) >> 3);
						if ((flag & 0x1) == 0 && imageId == i) {
							orientationUsedInStudio |= flag & 0x7;
						}
					}
				}

				//把跳过的集添加到imageVector
				if(isPass) {
					// The cached array is appended where a fresh load would go, so the position in
					// the vector still matches i.
					MotionImageArrData mia = (MotionImageArrData)Motion.vecImageBuff.elementAt(hasIndex);
					data.imageVector.addElement(mia.img);
				}
			}

			/************************下面为关于形状的相关处理*********************************************/

			length = dstrm.readShort(); // no of ellipseClip;

			int noOfEllipseClip = length;
			int index = 0;

			// Five ints per ellipse: four shorts followed by a 32-bit int. The shape sections are
			// read in full to keep the stream position correct, but only the positioner pool is
			// assigned to data below.
			int ellipseClipPool[] = new int[noOfEllipseClip * 5];

			for (int i = 0; i < noOfEllipseClip; i++) {
				ellipseClipPool[index++] = dstrm.readShort();
				ellipseClipPool[index++] = dstrm.readShort();
				ellipseClipPool[index++] = dstrm.readShort();
				ellipseClipPool[index++] = dstrm.readShort();
				ellipseClipPool[index++] = dstrm.readInt();
			}

			length = dstrm.readShort(); // no of lineClip;

			int noOfLineClip = length;
			index = 0;

			int lineClipPool[] = new int[noOfLineClip * 3];

			for (int i = 0; i < noOfLineClip; i++) {
				lineClipPool[index++] = dstrm.readShort();
				lineClipPool[index++] = dstrm.readShort();
				lineClipPool[index++] = dstrm.readInt();
			}

			length = dstrm.readShort(); // no of rectangleClip;

			int noOfRectangleClip = length;
			index = 0;

			int rectangleClipPool[] = new int[noOfRectangleClip * 3];

			for (int i = 0; i < noOfRectangleClip; i++) {
				rectangleClipPool[index++] = dstrm.readShort();
				rectangleClipPool[index++] = dstrm.readShort();
				rectangleClipPool[index++] = dstrm.readInt();
			}

			length = dstrm.readShort(); // no of roundedRectangleClip;

			int noOfRoundedRectangleClip = length;
			index = 0;

			int roundedRectangleClipPool[] = new int[noOfRoundedRectangleClip * 5];

			for (int i = 0; i < noOfRoundedRectangleClip; i++) {
				roundedRectangleClipPool[index++] = dstrm.readShort();
				roundedRectangleClipPool[index++] = dstrm.readShort();
				roundedRectangleClipPool[index++] = dstrm.readShort();
				roundedRectangleClipPool[index++] = dstrm.readShort();
				roundedRectangleClipPool[index++] = dstrm.readInt();
			}

			length = dstrm.readShort(); // no of positionerRectangleClip

			int noOfPositionerRectangleClip = length;
			index = 0;

			// Two shorts per positioner rectangle.
			short positionerRectangleClipPool[] = new short[noOfPositionerRectangleClip << 1];

			for (int i = 0; i < noOfPositionerRectangleClip; i++) {
				positionerRectangleClipPool[index++] = dstrm.readShort();
				positionerRectangleClipPool[index++] = dstrm.readShort();
			}

			// The tables are assigned only after every read succeeds, so a failed read leaves
			// msd's tables unchanged, although its imageVector may already have been modified.
			data.animationTable = animationTable;
			data.frameTable = frameTable;
			data.frameTableIndex = frameTableIndex;
			data.framePoolTable = framePoolTable;
			data.imageClipPool = imageClipPool;
			data.positionerRectangleClipPool = positionerRectangleClipPool;
			data.imageIndexTable = imageIndex;

			return data;

		}
		catch (Exception e) {
			throw e;
		}
		finally {
			if (dstrm != null) {
				// Closing the DataInputStream also closes the underlying asset stream.
				dstrm.close();
			}
		}


	}


}
