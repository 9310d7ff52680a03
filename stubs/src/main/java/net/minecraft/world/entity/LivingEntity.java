// Stand-in for Minecraft's LivingEntity (with Forge's event hooks): health, hands, item use, blocking,
// the attack swing and the damage pipeline.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;

public abstract class LivingEntity extends Entity {
    private float health;
    private final float maxHealth;
    private ItemStack mainHand = ItemStack.f_41583_;
    private ItemStack offHand = ItemStack.f_41583_;
    private HumanoidArm mainArm = HumanoidArm.RIGHT;
    protected ItemStack useItem = ItemStack.f_41583_;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int swingTime;
    private boolean swinging;
    private float attackAnim;
    private float oAttackAnim;
    private final List<InteractionHand> brokenItems = new ArrayList<>();

    protected LivingEntity(Level level, float width, float height, float maxHealth) {
        super(level, width, height);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(maxHealth, health));
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    public HumanoidArm m_5737_() {
        return mainArm;
    }

    public void setMainArm(HumanoidArm arm) {
        mainArm = arm;
    }

    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    public ItemStack m_21211_() {
        return useItem;
    }

    public InteractionHand m_7655_() {
        return usedHand;
    }

    public int m_21212_() {
        return useItemRemaining;
    }

    public int m_21252_() {
        return m_6117_() ? useItem.m_41779_() - useItemRemaining : 0;
    }

    /** startUsingItem: starts only with a positive use duration, after LivingEntityUseItemEvent.Start. */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        LivingEntityUseItemEvent.Start event = new LivingEntityUseItemEvent.Start(this, stack, stack.m_41779_());
        if (MinecraftForge.EVENT_BUS.post(event) || event.getDuration() <= 0) return;
        useItem = stack;
        useItemRemaining = event.getDuration();
        usedHand = hand;
    }

    /** releaseUsingItem: the user let go; posts LivingEntityUseItemEvent.Stop. */
    public void m_21253_() {
        if (!useItem.m_41619_()) {
            // The Stop event's cancel is ignored and the item's release action never runs, unlike
            // Minecraft with Forge.
            MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Stop(this, useItem, useItemRemaining));
        }
        m_5810_();
    }

    /** completeUsingItem: the use ran its full duration; posts LivingEntityUseItemEvent.Finish. */
    protected void m_8095_() {
        if (!useItem.m_41619_()) {
            // The item's finish action is skipped and the hand keeps its stack, while Minecraft
            // puts the Finish event's result in the hand.
            MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, useItem, useItemRemaining, useItem));
        }
        m_5810_();
    }

    /** stopUsingItem. */
    public void m_5810_() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    /** isBlocking: a BLOCK use animation held for at least 5 ticks. */
    public boolean m_21254_() {
        if (m_6117_() && !useItem.m_41619_()) {
            Item item = useItem.m_41720_();
            if (item.m_6164_(useItem) != UseAnim.BLOCK) return false;
            return item.m_8105_(useItem) - useItemRemaining >= 5;
        }
        return false;
    }

    /** isDamageSourceBlocked: blocking and facing the source of a hit that does not bypass shields. */
    public boolean m_21275_(DamageSource source) {
        // Minecraft also lets piercing arrows through the shield; this stub does not.
        if (source.m_269533_(net.minecraft.tags.DamageTypeTags.f_276146_) || !m_21254_()) return false;
        Vec3 sourcePosition = source.m_7270_();
        if (sourcePosition == null) return false;
        Vec3 toEntity = m_20182_().m_82546_(sourcePosition);
        toEntity = new Vec3(toEntity.f_82479_, 0.0D, toEntity.f_82481_).m_82541_();
        return toEntity.m_82526_(m_20252_(1.0F)) < 0.0D;
    }

    public void m_21190_(InteractionHand hand) {
        brokenItems.add(hand);
    }

    /** Hands whose item broke (broadcastBreakEvent), in order. */
    public List<InteractionHand> brokenItems() {
        return brokenItems;
    }

    public void m_6674_(InteractionHand hand) {
        // Always restarts the swing over a fixed six ticks; Minecraft skips a restart early in a
        // swing and scales the length with Haste or Mining Fatigue.
        swingTime = -1;
        swinging = true;
    }

    public float m_21324_(float partialTick) {
        float delta = attackAnim - oAttackAnim;
        if (delta < 0.0F) delta++;
        return oAttackAnim + delta * partialTick;
    }

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        updatingUsingItem();
        oAttackAnim = attackAnim;
        if (swinging && ++swingTime >= 6) {
            swingTime = 0;
            swinging = false;
        }
        attackAnim = swinging ? swingTime / 6.0F : 0.0F;
    }

    private void updatingUsingItem() {
        if (!m_6117_()) return;
        if (!ItemStack.m_150942_(m_21120_(usedHand), useItem)) {
            m_5810_();
            return;
        }
        // No LivingEntityUseItemEvent.Tick is posted here, unlike Forge.
        if (--useItemRemaining == 0) m_8095_();
    }

    /** hurt: LivingAttackEvent, then a shield facing the source takes the hit, then actuallyHurt. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Minecraft also skips hits during the hurt cooldown and applies knockback and death
        // handling; this stub does none of it.
        if (m_9236_().f_46443_ || !m_6084_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (amount > 0.0F && m_21275_(source)) {
            ShieldBlockEvent event = new ShieldBlockEvent(this, source, amount);
            if (!MinecraftForge.EVENT_BUS.post(event)) {
                if (event.shieldTakesDamage()) hurtCurrentlyUsedShield(event.getBlockedDamage());
                amount -= event.getBlockedDamage();
                if (amount <= 0.0F) return false;
            }
        }
        m_6475_(source, amount);
        return true;
    }

    /** actuallyHurt: LivingHurtEvent may change the amount, LivingDamageEvent is last, then health falls. */
    protected void m_6475_(DamageSource source, float amount) {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0.0F) return;
        LivingDamageEvent damage = new LivingDamageEvent(this, source, hurt.getAmount());
        if (MinecraftForge.EVENT_BUS.post(damage) || damage.getAmount() <= 0.0F) return;
        // No armor or absorption reduction comes before this, unlike Minecraft.
        m_21153_(health - damage.getAmount());
    }

    protected void hurtCurrentlyUsedShield(float damage) {
        // Minecraft's LivingEntity does nothing here and only its Player wears the shield; this
        // stub wears it for any living entity.
        if (damage >= 3.0F && useItem.m_41763_()) {
            InteractionHand hand = usedHand;
            useItem.m_41622_(1 + (int) Math.floor(damage), this, living -> living.m_21190_(hand));
        }
    }

    /** The attack damage attribute's value with the main-hand item's modifiers. */
    public double attackDamage() {
        return baseAttackDamage() + weaponDamageBonus();
    }

    /** The main-hand item's attack damage modifiers, added up. */
    public double weaponDamageBonus() {
        return mainHand.m_41638_(EquipmentSlot.MAINHAND).get(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_)
                .stream().mapToDouble(modifier -> modifier.m_22218_()).sum();
    }

    protected double baseAttackDamage() {
        return net.minecraft.world.entity.ai.attributes.Attributes.f_22281_.m_22082_();
    }
}
