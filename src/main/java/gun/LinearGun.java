package gun;

import java.awt.Color;
import java.awt.geom.Point2D;

import math.Fath;

import robocode.Rules;
import robocode.util.Utils;

import sim.Data;
import sim.Stat;
import sim.robot.Bot;

/**
 * Leads the target as if it keeps its last scanned velocity and heading: steps it tick by tick,
 * inside the battlefield, until a bullet from myPos would have reached it.
 */
public class LinearGun implements IGun {
	
	@Override
	public double GetDeltaBearing(Bot self, Point2D.Double myPos, long time, Bot target, double bulletPower) {
		double bulletSpeed = Rules.getBulletSpeed(bulletPower);
		double velocity = target.get(Stat.VELOCITY);
		double heading = target.get(Stat.HEADING);
		double half = Data.Battle.HalfRobotWidth;
		Point2D.Double predicted = new Point2D.Double(target.position.x, target.position.y);
		
		// A bullet outruns any robot, so the flight ends; a target held at a wall is caught sooner.
		for (int ticks = 1; ticks * bulletSpeed < myPos.distance(predicted); ticks++) {
			predicted.x = Math.max(half, Math.min(Data.Battle.BattleFieldWidth - half,
					predicted.x + Fath.sin(heading) * velocity));
			predicted.y = Math.max(half, Math.min(Data.Battle.BattleFieldHeight - half,
					predicted.y + Fath.cos(heading) * velocity));
		}
		
		double aim = Fath.atan2(predicted.x - myPos.x, predicted.y - myPos.y);
		return Utils.normalRelativeAngle(aim - target.get(Stat.ABSOLUTE_BEARING));
	}
	
	@Override
	public Color GetBulletColor() {
		return Color.ORANGE;
	}
}
