/*
 * Finds every tile marked as a trial in a Tiled map and builds one TrialEffect per tile. start
 * launches them all, draw renders those near the camera each frame, and dispose releases them.
 */
package other;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;

import effects.TrialEffect;

import java.util.ArrayList;

public class Trials {

    private ArrayList<TrialEffect> trialEffectArray;
    private final float CAMERA_SCALE;

    public Trials(TiledMap map, float CAMERA_SCALE){

        this.CAMERA_SCALE=CAMERA_SCALE;

        trialEffectArray=new ArrayList<TrialEffect>();

        ArrayList<Vector2> pos=getTrials(map);

        for(int i=0;i<pos.size();i++){
            trialEffectArray.add(new TrialEffect(new Vector2(pos.get(i).x,pos.get(i).y),CAMERA_SCALE));
        }

    }

    public void draw(SpriteBatch batch, Camera camera, float delta){
        for(int i=0;i<trialEffectArray.size();i++){
            // The tile offset from the camera is scaled to pixels and a 64-pixel margin is
            // subtracted. With scale 64, a trial at y 3 and camera y 8 give 320 minus 64, which is
            // 256, under half of a 720-high screen, so it draws.
            if(Math.abs((trialEffectArray.get(i).getPosition().x*CAMERA_SCALE)-(camera.position.x*CAMERA_SCALE))-64f<Gdx.graphics.getWidth()/2&&Math.abs((trialEffectArray.get(i).getPosition().y*CAMERA_SCALE)-(camera.position.y*CAMERA_SCALE))-64<Gdx.graphics.getHeight()/2){
                trialEffectArray.get(i).draw(batch,delta);
            }
        }
    }

    public void start(){
        for(int i=0;i<trialEffectArray.size();i++){
            trialEffectArray.get(i).getEffect().start();
        }
    }

    public ArrayList<Vector2> getTrials(TiledMap map){

        ArrayList<Vector2> array=new ArrayList<Vector2>();

        // Requires a tile layer called "layer"; a missing or differently typed layer makes the
        // cast or getWidth fail.
        TiledMapTileLayer layer=(TiledMapTileLayer) map.getLayers().get("layer");

        for(int x=0;x<layer.getWidth();x++){
            for(int y=0;y<layer.getHeight();y++){
                TiledMapTileLayer.Cell cell = layer.getCell(x, y);
                // Each check guards against a null step. Any tile carrying the trial key matches,
                // whatever its value.
                if(cell!=null&&cell.getTile()!=null&&cell.getTile().getProperties()!=null&&cell.getTile().getProperties().containsKey("trial")){
                    // Stores tile indices in column order, because x is the outer loop.
                    array.add(new Vector2(x,y));
                }
            }
        }

        return array;
    }

    public void dispose(){
        for(int i=0;i<trialEffectArray.size();i++){
            trialEffectArray.get(i).dispose();
        }
    }
}
