/*
 * Serves as the robot's entry point. The constructor initializes a fixed set of listeners. setPeer
 * passes the engine's peer to the event adaptor and sequencer, and adds a team router when the
 * peer is a team peer. run then loops forever over update, draw, execute and router reset. Basic
 * and advanced events go to one shared EventAdaptor, and paint events go to the Painter.
 */
package e32

import execution.CosmeticListener
import execution.EventAdaptor
import execution.GunListener
import execution.INotifiable
import execution.MessageRouter
import execution.OneOnOneRadarListener
import execution.Painter
import execution.RobotListener
import execution.Sequencer
import execution.TeamRouter
import execution.WaveListener

import java.io.PrintStream

import movement.MovementMachine

import robocode.robotinterfaces.IAdvancedEvents
import robocode.robotinterfaces.IAdvancedRobot
import robocode.robotinterfaces.IBasicEvents
import robocode.robotinterfaces.IPaintEvents
import robocode.robotinterfaces.IPaintRobot
import robocode.robotinterfaces.ITeamEvents
import robocode.robotinterfaces.ITeamRobot
import robocode.robotinterfaces.peer.IAdvancedRobotPeer
import robocode.robotinterfaces.peer.IBasicRobotPeer
import robocode.robotinterfaces.peer.ITeamRobotPeer

import sim.Data
import sim.robot.Categories

/** This class forms the entry point for the program, implementing the robot
 *  execution interface. 
 */
class Omni:IAdvancedRobot,IPaintRobot, ITeamRobot, Runnable {
    
    private val sequencer = Sequencer()
    private val router = MessageRouter.getInstance()
    private val dispatch = EventAdaptor(sequencer)
    private val painter = Painter()
    private var teamListener: TeamRouter? = null
    
    init {
        // Ensure no messages are sent to previous instances of this robot.
        router.unsubscribeAll()
        // Data.Initialize runs before Data.Battle is passed to register below.
        Data.Initialize()
        register(RobotListener(painter))
        register(WaveListener(painter))
        
        register(OneOnOneRadarListener(sequencer))
        register(MovementMachine(sequencer,painter))
        register(GunListener(sequencer,painter))
        register(CosmeticListener(sequencer))
        register(Categories())
        register(Data.Battle)
        
        teamListener = null
    }
    
    /**
     * Only calls Initialize on the listener; no reference to it is kept here.
     */
    private fun register(notifiable:INotifiable) {
        notifiable.Initialize()
    } 
    
    override fun run() {
        
        // The loop has no exit condition. Within each turn, the router is reset only after the
        // sequencer has executed.
        while(true) {
            dispatch.Update()
            painter.Draw()
            sequencer.Execute()
            router.reset()
        }
    }
    
    
    /* Log print stream - not used  */
    override fun setOut(out: PrintStream) {
    }
    
    override fun getBasicEventListener(): IBasicEvents = dispatch
    
    override fun getRobotRunnable(): Runnable = this
    
    override fun setPeer(peer:IBasicRobotPeer) { 
        // The peer must also be an IAdvancedRobotPeer, or this cast throws.
        dispatch.SetPeer(peer as IAdvancedRobotPeer)
        sequencer.SetPeer(peer)
        
        // Create a TeamRouter if peer is an ITeamRobotPeer
        if(peer is ITeamRobotPeer) {
            teamListener = TeamRouter(peer)
            register(teamListener!!)
        }
    }
    
    override fun getAdvancedEventListener(): IAdvancedEvents = dispatch
    
    override fun getPaintEventListener(): IPaintEvents = painter
    
    /**
     * teamListener is set only in setPeer for a team peer; otherwise the !! throws
     * NullPointerException.
     */
    override fun getTeamEventListener(): ITeamEvents = teamListener!!
}
