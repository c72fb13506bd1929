/*
 * Finds every tile marked as a booster in a Tiled map and creates one BoostEffect per tile. start
 * must be called to launch them, and draw renders only those close to the camera. dispose frees
 * them all.
 */
package other;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;

import effects.BoostEffect;

import java.util.ArrayList;

public class Boosters {

    private ArrayList<BoostEffect> boostEffectArray;
    private final float CAMERA_SCALE;

    public Boosters(TiledMap map, float CAMERA_SCALE){

        this.CAMERA_SCALE=CAMERA_SCALE;

        boostEffectArray=new ArrayList<BoostEffect>();

        ArrayList<Vector2> pos=getBoosters(map);

        for(int i=0;i<pos.size();i++){
            boostEffectArray.add(new BoostEffect(new Vector2(pos.get(i).x,pos.get(i).y),CAMERA_SCALE));
        }

    }

    public void draw(SpriteBatch batch, Camera camera, float delta){
        for(int i=0;i<boostEffectArray.size();i++){
            // Distance in tiles times CAMERA_SCALE gives pixels, and 64 pixels of margin lets
            // effects just off screen still draw. With scale 64, booster x 20 and camera x 10, 640
            // minus 64 is 576, which is under half of a 1280-wide screen, so it draws.
            if(Math.abs((boostEffectArray.get(i).getPosition().x*CAMERA_SCALE)-(camera.position.x*CAMERA_SCALE))-64f<Gdx.graphics.getWidth()/2&&Math.abs((boostEffectArray.get(i).getPosition().y*CAMERA_SCALE)-(camera.position.y*CAMERA_SCALE))-64<Gdx.graphics.getHeight()/2){
                boostEffectArray.get(i).draw(batch,delta);
            }
        }
    }

    public void start(){
        for(int i=0;i<boostEffectArray.size();i++){
            boostEffectArray.get(i).getEffect().start();
        }
    }

    public ArrayList<Vector2> getBoosters(TiledMap map){

        ArrayList<Vector2> array=new ArrayList<Vector2>();

        // The map must contain a tile layer named "layer", otherwise the cast or the first
        // getWidth call fails.
        TiledMapTileLayer layer=(TiledMapTileLayer) map.getLayers().get("layer");

        for(int x=0;x<layer.getWidth();x++){
            for(int y=0;y<layer.getHeight();y++){
                TiledMapTileLayer.Cell cell = layer.getCell(x, y);
                // Empty cells, tiles and property sets are skipped. Only the presence of the boost
                // key counts, not its value.
                if(cell!=null&&cell.getTile()!=null&&cell.getTile().getProperties()!=null&&cell.getTile().getProperties().containsKey("boost")){
                    // Positions are tile indices, collected column by column with x as the outer
                    // loop.
                    array.add(new Vector2(x,y));
                }
            }
        }

        return array;
    }

    public void dispose(){
        for(int i=0;i<boostEffectArray.size();i++){
            boostEffectArray.get(i).dispose();
        }
    }
}
