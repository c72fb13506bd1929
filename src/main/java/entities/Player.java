/*
 * Builds the player as a fixed-rotation Box2D box and steers it. The move methods and stay set a
 * target horizontal speed, and update eases the body toward that speed and uses its vertical speed
 * to decide whether it stands on something. jump applies an upward impulse only while that allows
 * it, with sounds played through MusicHandler. After destroy removes the body from the world, no
 * other method should be called.
 */
package entities;

import MusicHandler.MusicHandler;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public class Player {

    private final float PLAYER_WIDTH=0.35f;

    private Vector2 velocity = new Vector2();

    private boolean canJump = true;
    private FixtureDef bodyFixtureDef = new FixtureDef();

    private Body body;
    private Fixture fixture;

    private Vector2 tempVelocity = new Vector2();
    private float movementForce;
    private float jumpPower;
    private float size;

    private World world;

    private final float WIDTH,HEIGHT;

    public Player(float speed, float jumpPower, float size, World world, Vector2 position) {

        this.movementForce = speed;
        this.jumpPower = jumpPower;
        this.size=size;
        this.world=world;

        WIDTH=PLAYER_WIDTH;
        // Width stays at 0.35 while height scales with size, so size 2 gives a 0.35 by 0.7 box.
        HEIGHT=PLAYER_WIDTH*size;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // The body's centre sits half a tile right of the given x and half its own height below
        // the given y.
        bodyDef.position.set(position.x+0.5f, position.y - HEIGHT / 2);
        bodyDef.fixedRotation = true;

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(WIDTH / 2, HEIGHT / 2);

        bodyFixtureDef.shape = shape;
        bodyFixtureDef.restitution = 0f;
        bodyFixtureDef.friction = 0f;
        bodyFixtureDef.density = 0f;

        body=world.createBody(bodyDef);
        fixture=body.createFixture(bodyFixtureDef);

        // The fixture holds its own copy of the shape, so the native shape can be freed here.
        shape.dispose();

    }

    public void update(float ratioDelta){
        // Blends 20 percent per unit of ratioDelta: moving from 0 toward 4 with ratioDelta 1 gives
        // 0.8. Vertical speed is left to the physics.
        body.setLinearVelocity(lerp(body.getLinearVelocity().x,velocity.x,0.2f*ratioDelta),body.getLinearVelocity().y);

        // A vertical speed within 0.01 of zero counts as standing and allows jumping again. Any
        // larger speed marks the player as airborne.
        if(tensToZero(body.getLinearVelocity().y)) {
            tempVelocity.y=0f;
            canJump=true;
        }else if(body.getLinearVelocity().y>0.01f||body.getLinearVelocity().y<-0.01f){
            tempVelocity.y=body.getLinearVelocity().y;
            canJump=false;
        }
    }

    public float lerp(float value, float target, float alpha){
        return value * (1.0f - alpha) + target * alpha;
    }

    public boolean tensToZero(float n){
        return n<=0.01f&&n>=-0.01f;
    }

    public void moveLeft(){
        velocity.x=-movementForce;
    }

    public void moveRight(){
        velocity.x=movementForce;
    }

    public void jump(){
        if(canJump){
            MusicHandler.playJump();
            body.applyLinearImpulse(0f, jumpPower,body.getWorldCenter().x,body.getWorldCenter().y, true);
            // Clearing the flag immediately blocks a second jump before update sees the body
            // moving.
            canJump=false;
        }
    }

    public void falled(){
        MusicHandler.playFalled();
    }

    public void stay(){
        velocity.x=0;
        // The current speed is zeroed as well, so the body stops at once instead of easing down
        // through update.
        body.setLinearVelocity(0,body.getLinearVelocity().y);
    }

    public Vector2 getPosition(){
        return body.getPosition();
    }

    public boolean canJump() {
        return canJump;
    }

    public Vector2 getVelocity() {
        return body.getLinearVelocity();
    }

    public Body getBody() {
        return body;
    }

    public void setMovementForce(float movementForce) {
        this.movementForce = movementForce;
    }

    public void setJumpPower(float jumpPower) {
        this.jumpPower = jumpPower;
    }

    public void destroy(){
        world.destroyBody(body);
    }
}
