/*
 * Builds the game's levels from a bundled SVG resource on a background thread, then tells
 * Observable listeners it has finished. Each rectangle in the drawing is sorted by fill colour
 * into a level frame, a base or a unit. endDocument then places every base into the level whose
 * rotated frame contains it, and gives each unit's count and team to the nearest base. The
 * temporary collections live only between prepare and cleanUp. levels is replaced as a whole only
 * when parsing succeeds, so getLevel finds nothing until a successful load has notified observers.
 */
package de.peldalor.beta.fluxforest.levelloader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;

import de.peldalor.beta.fluxforest.BeanFactory;
import de.peldalor.beta.fluxforest.Constants;
import de.peldalor.beta.fluxforest.R;
import de.peldalor.beta.fluxforest.ai.AiLeo;
import de.peldalor.beta.fluxforest.levelloader.vo.AiVo;
import de.peldalor.beta.fluxforest.levelloader.vo.BaseVo;
import de.peldalor.beta.fluxforest.levelloader.vo.LevelVo;
import de.peldalor.beta.fluxforest.levelloader.vo.TeamVo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Observable;
import java.util.Set;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.extension.svg.SVGDoc;
import org.anddev.andengine.extension.svg.SVGElement;
import org.anddev.andengine.extension.svg.SVGLoader;

public class SvgLevelLoader extends Observable implements ILevelLoader {
	/**
	 * Final, sorted result. It is empty until a load succeeds, and is then swapped for the freshly
	 * built list rather than filled in place.
	 */
	protected List<LevelVo> levels = new ArrayList<LevelVo>();
	
	
	/** temporary vars **/
	private Set<BaseVo> bases;
	/**
	 * BaseVo and UnitVo define no equals, so these sets compare by identity and two identical
	 * rectangles still give two entries.
	 */
	private Set<UnitVo> units;
	private List<LevelVo> tmpLevels;
	/**
	 * Keyed by the packed ARGB colour, so a unit's colour from the switch looks up its team
	 * directly.
	 */
	private Map<Integer, TeamVo> teams;
	
	
	@Override
	public LevelVo getLevel(int id) {
        // Looks up by list position, not by LevelVo.id, so the index follows the order sortLevels
        // leaves. An out-of-range index, including any call before the first load, throws.
        LevelVo ret = id >= 0 && id < this.levels.size() ? this.levels.get(id) : null;
        if (ret == null)
            throw new IllegalArgumentException("No such level. Did you preload the levels already?");
		return ret;
	}

	@Override
	public int getLevelCount() {
		return this.levels.size();
	}
	
	protected void sortLevels(){
		Comparator<LevelVo> comp = new Comparator<LevelVo>() {
			@Override
			public int compare(LevelVo lhs, LevelVo rhs) {
				// Sorts in descending id order: ids 3, 1 and the 1000000000 sentinel end up as
				// sentinel, 3, 1. The subtraction cannot overflow, because ids are 0 to 255 or the
				// sentinel.
				return rhs.id - lhs.id;
			}
		};
	    Collections.sort(this.levels, comp);
	}

	@Override
	public void loadLevels() {
		// Returns at once. Callers must observe this loader to learn when levels has been replaced
		// or parsing has failed.
		new Thread(new Runnable(){
			@Override
			public void run() {
				asyncLoadLevels();
			}
		}).start();
	}

	private void asyncLoadLevels() {
		/**
		 * Levelformat:
		 * 
		 * - Level-Meta: Rect (x/y/w/h, rot, fill)
		 *   where red is identifier, blue = 255, green = 255
		 * - Base: Rect (x/y/w, rot=0, fill=green)
		 * - Unit: Rect (x/y/w, rot=0, fill=blue/red/color)
		 * 
		 * w = h
		 */
		prepare();
		
		//hardcoded teams
		TeamVo team = new TeamVo();
		// The red team is played by the AiLeo type and the blue human team has no AI. Both colours
		// match the unit cases in the switch below.
		AiVo ai = new AiVo();
		ai.type = AiLeo.TYPE;
		team.ai = ai;
		team.color = Color.RED;
		team.name = "ai";
		teams.put(team.color, team);
		
		TeamVo human = new TeamVo();
		human.ai = null;
		human.color = Color.BLUE;
		human.name = "human";
		teams.put(human.color, human);
		
		
		//parse svg
        Context context = BeanFactory.getContext();
        // Any exception skips endDocument, so levels stays unchanged; observers are still notified.
        try(InputStream is = context.getResources().openRawResource(R.raw.svglevels)){

            // A new document and loader are created for each load. getElements yields every parsed
            // element keyed by a string, iterated in map order.
            SVGDoc svgDoc = new SVGDoc(null, null, null);
            SVGLoader loader = new SVGLoader(svgDoc);
            loader.load(is);
            
            Rectangle svgRect;
            Set<Entry<String, SVGElement>> elements = svgDoc.getElements().entrySet();
            for(Entry<String, SVGElement> element : elements){
            	// Only rectangles carry level data; every other shape in the drawing is skipped.
            	if(element.getValue().getShape() instanceof Rectangle){
            		svgRect = (Rectangle) element.getValue().getShape();
            		//convert float to rgb hex
            		int r = (int) (255 * svgRect.getRed());
            		int g = (int) (255 * svgRect.getGreen());
            		int b = (int) (255 * svgRect.getBlue());
            		int rgb = Color.rgb(r, g, b);
            		// Color.rgb sets alpha to 255, matching the opaque Color constants. Exact
            		// green is a base, exact blue or red is a unit, and any other colour is a
            		// level frame.
            		switch(rgb){
            		case Color.GREEN:
            			//base
            			loadBase(svgRect);
            			break;
            		case Color.BLUE:
            		case Color.RED:
            			//unit
            			loadUnit(svgRect, rgb);
            			break;
            		default:
            			//levels
            			loadLevelMeta(svgRect, rgb);
            			break;
            		}
            	}
            }
            
            this.endDocument();
        }catch(Exception e){
            // On this path cleanUp is not called, so the temporary collections stay until the next
            // load's prepare replaces them.
            System.out.println("XML Parsing Excpetion = " + e);
            this.setChanged();
            this.notifyObservers();
        }
		
	}
	
	private void loadLevelMeta(Rectangle rect, int rgb) {
		// Checked only when assertions are enabled. Otherwise a stray colour still becomes a
		// level, with its red value as the id.
		assert(Color.green(rgb) == 255 && Color.blue(rgb) == 255);
		
		//create level object
		LevelVo vo = new LevelVo();
		this.tmpLevels.add(vo);
		
		//add data
		vo.position = new PointF(rect.getX(), rect.getY());
		// Scaled sizes are read, so any scale on the shape is included in the frame.
		vo.size = new PointF(rect.getWidthScaled(), rect.getHeightScaled());
		vo.id = Color.red(rgb); //lucky us that it is only one byte in size :)
		// Rotation is truncated to an int and reapplied in putBasesToLevels when testing
		// containment.
		vo.rotation = (int) rect.getRotation();
		
	}

	private void loadBase(Rectangle rect) {
		//create base object
		BaseVo vo = new BaseVo();
		this.bases.add(vo);
		
		//add data
		vo.position = new PointF(rect.getX(), rect.getY());
		// A base's width becomes its maximum size and it starts at 100 percent. Team and size stay
		// unset until a unit is assigned to it.
		vo.maxSize = rect.getWidthScaled();
		vo.sizePercentage = 100f;
	}

	private void loadUnit(Rectangle rect, int rgb) {
		UnitVo vo = new UnitVo();
		this.units.add(vo);
		
		vo.color = rgb;
		vo.position = new PointF(rect.getX(), rect.getY());
		// The unit count is the rectangle width, truncated: a width of 12.7 gives 12.
		vo.count = (int) rect.getWidthScaled();
		
	}

	private void endDocument() {
		// Sentinel level, far outside the drawing, that collects bases lying in no frame. Its id
		// is above any 0 to 255 colour id.
		LevelVo noLevel = new LevelVo();
		noLevel.id = 1000000000;
		noLevel.position = new PointF(-100000f, -100000f);
		noLevel.size = new PointF(1, 1);
		this.tmpLevels.add(noLevel);
		
		/**
		 * associate bases with levels via point/gon collision
		 */
		this.putBasesToLevels(noLevel);
		
		
		/**
		 * associate units with closest bases
		 */
		this.putUnitsToBases();
		
		/**
		 * post processing
		 */
		this.levels = this.tmpLevels;
		
		// Sorting works on the new list after the swap.
		this.sortLevels();
		
		// Drops the temporary collections. The bases stay reachable through each level's bases
		// set, including the sentinel's.
		this.cleanUp();
		
		Log.d(Constants.TAG, "Levels loaded: " + levels.size());
		
		// Without setChanged, notifyObservers does nothing. Observers run on this background
		// thread, not the caller's.
		this.setChanged();
		this.notifyObservers();
	}

	private void putBasesToLevels(LevelVo noLevel) {
		//using AndEngines Rectangle to get use of contains()
		BASE: for(BaseVo base : this.bases){
			for(LevelVo lvl : this.tmpLevels){
				// A fresh rectangle is built per test so the level's rotation applies to contains.
				// A base goes to the first level in tmpLevels order that holds its position, so
				// overlapping frames never share a base.
				Rectangle rect = new Rectangle(lvl.position.x, lvl.position.y, lvl.size.x, lvl.size.y);
				rect.setRotation(lvl.rotation);
				if(rect.contains(base.position.x, base.position.y)){
					lvl.bases.add(base);
					
					continue BASE;
				}
			}
			
			//if contains no level, add to bases which aren't on a level (decoration base, non playable area)
			noLevel.bases.add(base);
		}
	}
	
	
	private void putUnitsToBases() {
		// Each unit goes to the base at the shortest straight-line distance. Strict less-than
		// keeps the first of equally near bases in set iteration order.
		for(UnitVo unitVo : this.units){
			BaseVo best = null;
			float bestDistance = Float.MAX_VALUE;
			for(BaseVo baseVo : this.bases){
				float distance = PointF.length(baseVo.position.x - unitVo.position.x, baseVo.position.y - unitVo.position.y);
				if(distance < bestDistance){
					best = baseVo;
					bestDistance = distance;
				}
			}
			
			// A later unit nearest the same base overwrites the earlier unit's count and team.
			best.size = unitVo.count;
			// color is Color.RED or Color.BLUE, the only colours routed to loadUnit, so it matches a
			// team key.
			best.team = this.teams.get(unitVo.color);
		}
	}
	
	
	private void prepare() {
		// Fresh collections for each load, so an earlier run leaves nothing behind.
		this.bases = new HashSet<BaseVo>();
		this.units = new HashSet<UnitVo>();
		this.tmpLevels = new ArrayList<LevelVo>();
		this.teams = new HashMap<Integer, TeamVo>();
	}
	
	private void cleanUp(){
		this.bases = null;
		this.units = null;
		this.tmpLevels = null;
		this.teams = null;
	}
	
	/**
	 * Holds one parsed unit only until putUnitsToBases copies its count and colour onto a base. It
	 * is private and never leaves the loader.
	 */
	private class UnitVo{
		public PointF position;
		public int color;
		public int count;

		@Override
		public String toString() {
            return "UnitVo [count=" + count + ", color=" + color + ", position="
                    + (position != null ? position.x + "/" + position.y : "null") + "]";
		}
		
	}
}
